/*
 * Declares the view and presenter interfaces for the classified new-course screen, where the
 * presenter loads college tabs and course lists.
 */
package cn.drabevio.daxue.modules.course.newcourse;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class ClassifyNewCourseContract {

    public interface View extends BaseView {


        void refreshData();
    }

    public interface Presenter extends BasePresenter {


        void getClassfyCollege();

        void getClassifyCourseLists();
    }
}
