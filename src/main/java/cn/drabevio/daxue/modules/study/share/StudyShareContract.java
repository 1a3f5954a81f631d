/*
 * Groups the share screen's view interface, which adds refreshData, with an empty presenter
 * interface.
 */
package cn.drabevio.daxue.modules.study.share;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 学习--分享
 *
 */
public class StudyShareContract {


    public interface View extends BaseView{
        void refreshData();
    }
    public interface Presenter extends BasePresenter{
    }
}
