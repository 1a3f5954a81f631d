/*
 * Pairs empty view and presenter interfaces for the study data screen.
 */
package cn.drabevio.daxue.modules.me.studyData;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyStudyDataContract {
    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter {
    }
}
