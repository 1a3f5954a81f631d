/*
 * One page of the study plan pager: a pull-to-refresh list of plans filtered by the timeType it
 * receives in its arguments. StudyPlanPresenter fetches pages of ten plans, appends them to
 * studyPlanList, and updates this fragment's views and paging mode directly. Pull-down resets to
 * page 1 and clears the list; pull-up requests the next page. Tapping a plan opens its course
 * list.
 */
package cn.drabevio.daxue.modules.home.plan.studyplan;

import android.view.View;
import android.widget.AdapterView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.plan.StudyPlanAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.home.StudyPlanBean;
import cn.drabevio.daxue.modules.home.plan.courselist.LearningPlanCourseListActivity;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程计划界面
 */
public class StudyPlanFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>  {

    StudyPlanPresenter presenter;

    /**
     * One-based page number sent with each request. Pull-up increments it, and the presenter rolls
     * it back if that request fails.
     */
    int page = 1;
    PullToRefreshMyScrollView prs_study_plan;
    NoScrollListView nslv_study_plan;
    EmptyLinearLayout ell_study_plan_empty;
    /**
     * Read in init from the "timeType" argument; it is 0 if the argument is missing.
     */
    int timeType;
    StudyPlanAdapter studyPlayAdapter;

    /**
     * The adapter is built over this same list object, so the presenter appends here and then only
     * has to notify the adapter.
     */
    List<StudyPlanBean.RecordsBean> studyPlanList = new ArrayList<>();//计划列表

    @Override
    protected int setContentView() {
        return R.layout.fragment_study_plan;
    }

    @Override
    protected void init() {
        timeType = getArguments().getInt("timeType", 0);
        prs_study_plan = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_study_plan);
        nslv_study_plan = (NoScrollListView) rootView.findViewById(R.id.nslv_study_plan);
        ell_study_plan_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_study_plan_empty);
        prs_study_plan.setOnRefreshListener(this);
        nslv_study_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past the end of the list are ignored.
                if (position >=studyPlanList.size()) return;
                go(LearningPlanCourseListActivity.class,"studyPlanId",String.valueOf(studyPlanList.get(position).getPlanId()),"studyPlanTitle",studyPlanList.get(position).getPlanTitle());
            }
        });

        // lazyLoad uses this presenter, so it relies on init having run first.
        presenter = new StudyPlanPresenter(this);

    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getClassifyDetail();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Turns pull-up back on, in case the presenter limited the view to pull-down after
        // reaching the last page.
        prs_study_plan.setMode(PullToRefreshBase.Mode.BOTH);
        // The list is cleared and the adapter notified before reloading, so the page-1 result
        // replaces the old rows instead of being appended to them.
        studyPlanList.clear();
        if (studyPlayAdapter != null) studyPlayAdapter.notifyDataSetChanged();
        page = 1;
        presenter.getClassifyDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_study_plan.setMode(PullToRefreshBase.Mode.BOTH);
        // Request the next page; the response is appended to the rows already shown.
        page++;
        presenter.getClassifyDetail();
    }
}
