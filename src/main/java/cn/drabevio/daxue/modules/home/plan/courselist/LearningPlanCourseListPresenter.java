/*
 * Fetches the courses of one study plan and binds them to the plan course list.
 * getUserLearningPlan sends the activity's studyPlanId to the server. When the response arrives,
 * it sets a fresh StudyPlanDetailAdapter on the list, shows or hides the empty-state view, and
 * wires item taps to open CourseVideoPlayActivity for that course.
 */
package cn.drabevio.daxue.modules.home.plan.courselist;

import android.view.View;
import android.widget.AdapterView;

import cn.drabevio.daxue.adapter.home.plan.StudyPlanDetailAdapter;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.listview.NoScrollListView;

import java.util.List;

public class LearningPlanCourseListPresenter implements LearningPlanCourseListContract.Presenter {

    private final LearningPlanCourseListActivity learningPlanCourseListActivity;

    public LearningPlanCourseListPresenter(LearningPlanCourseListActivity learningPlanCourseListActivity) {
        this.learningPlanCourseListActivity = learningPlanCourseListActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getUserLearningPlan(final NoScrollListView nslv_learning_plan) {
        // Only onNext is overridden, so start, error and completion handling come from
        // DefaultSubscriber.
        HttpClients.subscribe(HttpClients.apiStore().gerUserStudyPlanDetail(learningPlanCourseListActivity.studyPlanId), new DefaultSubscriber<List<ClassifyDetailBean.RecordsBean>>() {

            @Override
            public void onNext(final List<ClassifyDetailBean.RecordsBean> planDetailBean) {
                // With no list or no data, nothing is changed, so the empty-state view keeps its
                // layout state.
                if (nslv_learning_plan == null || planDetailBean == null) {
                    return;
                }
                LogUtil.e("===================getUserLearningPlan=========================");
                // A new adapter is built on every response, replacing the previous one.
                StudyPlanDetailAdapter studyPlanDetailAdapter = new StudyPlanDetailAdapter(learningPlanCourseListActivity, planDetailBean);
                nslv_learning_plan.setAdapter(studyPlanDetailAdapter);
                // An empty but non-null list shows the empty-state view instead of the list.
                if (planDetailBean.size() > 0) {
                    learningPlanCourseListActivity.ell_learning_plan_empty.setVisibility(View.GONE);
                } else {
                    learningPlanCourseListActivity.ell_learning_plan_empty.setVisibility(View.VISIBLE);
                }
                nslv_learning_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tap position indexes straight into the response list, and its
                        // courseId is passed on as a string.
                        learningPlanCourseListActivity.go(CourseVideoPlayActivity.class, "courseId", String.valueOf(planDetailBean.get(position).getCourseId()));
                    }
                });
            }
        });
    }
}
