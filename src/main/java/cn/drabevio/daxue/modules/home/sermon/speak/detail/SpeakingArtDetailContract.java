/*
 * Declares the presenter and view roles for the speech detail screen; the view role adds a single
 * refreshData callback.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.detail;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 演讲详情
 */
public class SpeakingArtDetailContract {

    public interface Presenter extends BasePresenter {

    }

    public interface View extends BaseView {

        /**
         * 更新界面展示数据
         */
        void refreshData();
    }
}
