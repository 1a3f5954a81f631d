/*
 * Declares the view and presenter roles for the plan course list; the presenter loads a plan's
 * courses into a NoScrollListView.
 */
package cn.drabevio.daxue.modules.home.plan.courselist;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;
import cn.drabevio.daxue.widget.listview.NoScrollListView;

public class LearningPlanCourseListContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void getUserLearningPlan(NoScrollListView nslvLearningPlan);
    }
}
