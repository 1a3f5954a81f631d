/*
 * Declares the course play screen's contract: a view that only refreshes, and a presenter that
 * loads details, fetches play URLs and toggles collection.
 */
package cn.drabevio.daxue.modules.study.play;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class CourseVideoPlayContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void getCourseDetail();

        void getCoursePlayUrl();

        void addOrRemoveCourseCollect();
    }
}
