/*
 * Declares the chapter-list MVP pair: a presenter that shows one course's chapters and a view that
 * can refresh them.
 */
package cn.drabevio.daxue.modules.study.chapter;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;
import cn.drabevio.daxue.beans.course.CourseDetailBean;

public class CourseChapterListContract {
    public interface Presenter extends BasePresenter {
        void getCourseDetail(CourseDetailBean courseDetailBean);
    }

    public interface View extends BaseView {
        void refreshData();
    }
}
