/*
 * Loads the fragment's study plans one page at a time and pushes the results into the fragment's
 * fields and views. Each request uses the fragment's timeType and page with a page size of 10.
 * While it runs, a loading dialog is shown. On success, the records are appended to the shared
 * list, the adapter is created or notified, pull-up is enabled only while more pages remain, and
 * the empty-state view is toggled. On failure, the page counter is rolled back.
 */
package cn.drabevio.daxue.modules.home.plan.studyplan;

import android.view.View;

import cn.drabevio.daxue.adapter.home.plan.StudyPlanAdapter;
import cn.drabevio.daxue.beans.home.StudyPlanBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class StudyPlanPresenter implements StudyPlanContract.Presenter {

    private final StudyPlanFragment studyPlanFragment;

    public StudyPlanPresenter(StudyPlanFragment studyPlanFragment) {
        this.studyPlanFragment = studyPlanFragment;
    }

    @Override
    public void start() {

    }

    @Override
    public void getClassifyDetail() {
        // The page size is fixed at 10 records per request.
        HttpClients.subscribe(HttpClients.apiStore().getUserStudyPlan(studyPlanFragment.timeType, studyPlanFragment.page, 10), new DefaultSubscriber<StudyPlanBean>() {

            @Override
            public void onNext(StudyPlanBean studyPlanBean) {
                // The dialog and refresh indicator are stopped here, before the null check, so
                // they also end when the body is null.
                super.onCompleted();
                studyPlanFragment.stopLoadingDialog();
                studyPlanFragment.prs_study_plan.onRefreshComplete();
                if (studyPlanBean == null) return;
                // When the current page has reached the page count, only pull-down stays on. For
                // example, current 3 of 3 gives PULL_FROM_START, while current 1 of 3 gives BOTH.
                if (studyPlanBean.getCurrent() >= studyPlanBean.getPages()) {
                    studyPlanFragment.prs_study_plan.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    studyPlanFragment.prs_study_plan.setMode(PullToRefreshBase.Mode.BOTH);
                }
                List<StudyPlanBean.RecordsBean> studyPlanBeanRecords = studyPlanBean.getRecords();
                // Records are appended, never replaced; only the fragment's pull-down clears the
                // list.
                studyPlanFragment.studyPlanList.addAll(studyPlanBeanRecords);
                // The adapter is created once over the shared list; later responses only notify
                // it.
                if (studyPlanFragment.studyPlayAdapter == null) {
                    studyPlanFragment.studyPlayAdapter = new StudyPlanAdapter(studyPlanFragment.getActivity(), studyPlanFragment.studyPlanList);
                    studyPlanFragment.nslv_study_plan.setAdapter(studyPlanFragment.studyPlayAdapter);
                } else {
                    studyPlanFragment.studyPlayAdapter.notifyDataSetChanged();
                }
                // The check uses the accumulated list, so the empty-state view shows only when no
                // page has returned any plan.
                if (studyPlanFragment.studyPlanList.size() > 0) {
                    studyPlanFragment.ell_study_plan_empty.setVisibility(View.GONE);
                } else {
                    studyPlanFragment.ell_study_plan_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                studyPlanFragment.showLoadingDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                studyPlanFragment.stopLoadingDialog();
                studyPlanFragment.prs_study_plan.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed pull-up restores the previous page, so the next pull-up asks for the
                // same page again. For example, failing on page 3 sets page back to 2; page 1 is
                // never lowered.
                if (studyPlanFragment.page > 1) {
                    studyPlanFragment.page--;
                }
            }
        });
    }
}
