/*
 * Declares the view and presenter roles for the course study list; the presenter role adds
 * getCourseStudyList to load one page.
 */
package cn.drabevio.daxue.modules.study.sutdylist;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface CourseStudyListContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void getCourseStudyList();
    }
}
