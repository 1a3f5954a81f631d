/*
 * Contract for a single tab's course list: the view can be asked to refresh, and the presenter
 * loads the courses for the selected tab.
 */
package cn.drabevio.daxue.modules.course.classifycourselist;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class ClassifyCourseListContract {

    public  interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        /**
         * 点击顶部标签后的课程列表数据
         */
        void getClassifyCourseLists();

    }
}
