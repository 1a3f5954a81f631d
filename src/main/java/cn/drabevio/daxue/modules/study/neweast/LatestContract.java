/*
 * Declares the view and presenter roles for the newest-courses screen; getClassifyCourseLists
 * fetches one page.
 */
package cn.drabevio.daxue.modules.study.neweast;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LatestContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void getClassifyCourseLists();
    }
}
