/*
 * Shows a paged list of users studying one course point, identified by the "courseKpointId" intent
 * extra. initData binds the views and then hands off to CourseStudyListPresenter. The presenter
 * reads this activity's courseKpointId, page, studyList and adapter fields directly and appends
 * each fetched page to studyList. Pull-down resets to page 1 and clears the list, while pull-up
 * advances the page. The presenter then sets the pull mode by whether more pages remain, and
 * tapping a row opens that user's detail screen.
 */
package cn.drabevio.daxue.modules.study.sutdylist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.CourseStudyListAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.CourseStudyListEntity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;

public class CourseStudyListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView>, AdapterView.OnItemClickListener {

    private CourseStudyListPresenter presenter;

    PullToRefreshMyScrollView prs_course_study_list;
    NoScrollListView nslv_course_study_list;
    EmptyLinearLayout ell_course_study_list_empty;
    TextView tv_top_title;

    CourseStudyListAdapter mStudyListAdapter;
    /**
     * Accumulates rows across pages. The adapter is built on this same list, so what is cleared or
     * appended here is what the list view shows after a refresh.
     */
    ArrayList<CourseStudyListEntity.UserStudyListBean> studyList;

    String courseKpointId;
    /**
     * Page number sent with each request, starting at 1. The presenter steps it back when a load
     * past page 1 fails.
     */
    int page = 1;

    @Override
    protected int initView() {
        return R.layout.activity_course_study_list;
    }

    @Override
    protected void initData() {
        courseKpointId = getIntent().getStringExtra("courseKpointId");

        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        // Placeholder title, which the presenter overwrites once the first response reports its
        // media type.
        tv_top_title.setText("最近在看");

        studyList = new ArrayList<>();
        prs_course_study_list = (PullToRefreshMyScrollView) findViewById(R.id.prs_course_study_list);
        nslv_course_study_list = (NoScrollListView) findViewById(R.id.nslv_course_study_list);
        ell_course_study_list_empty = findViewById(R.id.ell_course_study_list_empty);

        // Only pull-down is enabled at first; pull-up is turned on after a response shows that
        // more pages exist.
        prs_course_study_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_course_study_list.setOnRefreshListener(this);
        nslv_course_study_list.setOnItemClickListener(this);

        presenter = new CourseStudyListPresenter(this);
        // start is empty in this presenter, so the first page is actually loaded by the
        // getCourseStudyList call that follows.
        presenter.start();
        presenter.getCourseStudyList();
    }

    @Override
    public void onClick(View v) {
        // Clicks for which BaseUtil.isFastClick(200) reports a rapid repeat are ignored.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Both directions are enabled for now; the presenter narrows the mode again when the
        // response shows whether more pages exist.
        prs_course_study_list.setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        // The list is cleared before the request, so it stays empty while reloading; the presenter
        // then appends page 1 into it.
        studyList.clear();
        presenter.getCourseStudyList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_course_study_list.setMode(PullToRefreshBase.Mode.BOTH);
        // If this page fails, the presenter's onError decrements page, so the next pull-up asks
        // for the same page again.
        page++;
        presenter.getCourseStudyList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto studyList because the adapter is built from that same
        // list.
        go(UserInfoDetailActivity.class, "userId", String.valueOf(studyList.get(position).getUserId()));
    }
}
