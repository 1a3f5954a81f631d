/*
 * Declares the company-course presenter's two loading calls, for banner-and-grid data and the
 * course list, plus a view refresh callback.
 */
package cn.drabevio.daxue.modules.home.company;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class CompanyCourseContract {
    public interface Presenter extends BasePresenter {
        void getClassfyCollege();
        void getClassifyCourseLists();
    }
    public interface View extends BaseView {
        void refreshData();
    }
}
