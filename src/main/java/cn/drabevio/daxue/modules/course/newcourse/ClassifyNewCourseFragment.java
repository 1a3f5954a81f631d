/*
 * Shows a banner, a grid of college tabs and a pull-to-refresh list of courses. The presenter does
 * all the loading and writes its results straight into this fragment's public and package fields.
 * init reads the courseType argument, binds the views and creates the presenter. lazyLoad then
 * fires the banner/tab request and the first course page. Pull-down refresh resets paging and
 * reloads both, while the refresh-recommend row asks for whatever page the presenter last advanced
 * to. Tapping a course opens CourseVideoPlayActivity with its id.
 */
package cn.drabevio.daxue.modules.course.newcourse;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.adapter.home.ClassifyCourseCollegeAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.banner.BannerViewPager;
import cn.drabevio.daxue.widget.banner.indicator.ZoomIndicator;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyNewCourseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>, View.OnClickListener {

    public PullToRefreshMyScrollView prs_classify_details;
    NoScrollListView nslv_classify_new_course;
    LinearLayout ll_course_refresh_recormmend;
    RecyclerView rv_classify_course_college;
    EmptyLinearLayout ell_course_classify_detail_empty;
    ZoomIndicator zoomIndicator;
    BannerViewPager mBannerCountViewPager;
    public String courseType;
    public List<ClassifyDetailBean.RecordsBean> courseList = new ArrayList<>();
    ClasssifyDetailAdapter classsifyDetailAdapter;
    /**
     * Next course page to request. The presenter advances it after each response and wraps it back
     * to 1 after the last page.
     */
    public int page = 1;
    public List<CourseNewTabBean.ListNavBean> classifyCollegeLists;
    public int l1FolderId = 4000;
    public ClassifyCourseCollegeAdapter mCollegeAdapter;
    public int companyId = 1;
    public ClassifyNewCoursePresenter presenter;

    @Override
    protected void init() {
        // Needs a "courseType" argument. COURSE_DAKA sets companyId to 1, COURSE_QIYE sets it to
        // -1, and any other value keeps the default of 1.
        final Bundle arguments = getArguments();
        courseType = arguments.getString("courseType");
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            companyId = 1;
        } else if (TextUtils.equals(courseType, "COURSE_QIYE")) {
            companyId = -1;
        }

        //课程列表
        prs_classify_details = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_classify_details);
        nslv_classify_new_course = (NoScrollListView) rootView.findViewById(R.id.nslv_classify_new_course);
        ell_course_classify_detail_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_course_classify_detail_empty);
        mBannerCountViewPager = (BannerViewPager) rootView.findViewById(R.id.loop_viewpager);
        zoomIndicator = (ZoomIndicator) rootView.findViewById(R.id.bottom_scale_layout);

        ll_course_refresh_recormmend = (LinearLayout) rootView.findViewById(R.id.ll_course_refresh_recormmend);
        ll_course_refresh_recormmend.setOnClickListener(this);

        rv_classify_course_college = (RecyclerView) rootView.findViewById(R.id.rv_classify_course_college);
        // Uses four columns for COURSE_DAKA and three otherwise. Vertical scrolling is turned off,
        // so the grid does not scroll by itself inside the pull-to-refresh scroll view.
        GridLayoutManager layoutManager = new GridLayoutManager(rv_classify_course_college.getContext(), TextUtils.equals(courseType, "COURSE_DAKA") ? 4 : 3, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_classify_course_college.setLayoutManager(layoutManager);

        prs_classify_details.setOnRefreshListener(this);
        // Only pull-from-start is enabled, so the list refreshes by pulling down and never pages
        // by pulling up.
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        nslv_classify_new_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rejects a row position outside courseList before reading its course id.
                if (i >= courseList.size()) return;
                go(CourseVideoPlayActivity.class, "courseId", String.valueOf(courseList.get(i).getCourseId()));
            }
        });
        // Created last in init, because lazyLoad, the refresh callback and the click handler all
        // dereference it.
        presenter = new ClassifyNewCoursePresenter(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_classify_new_course;
    }

    @Override
    protected void lazyLoad() {
        // Both requests go out together, and each one shows the loading dialog when it starts.
        presenter.start();
        presenter.getClassfyCollege();
        presenter.getClassifyCourseLists();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Clearing and notifying first blanks the old rows while the new data loads. Resetting
        // page to 1 makes the first page load again.
        courseList.clear();
        if (classsifyDetailAdapter != null) classsifyDetailAdapter.notifyDataSetChanged();
        page = 1;
        presenter.getClassifyCourseLists();
        presenter.getClassfyCollege();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

    }

    @Override
    public void onClick(View view) {
        // Clicks for which BaseUtil.isFastClick(200L) returns true are dropped, so quick repeated
        // taps do not send repeated requests.
        if (BaseUtil.isFastClick(200L)) return;

        switch (view.getId()) {
            // Requests the current page without resetting it, so each tap shows the next batch.
            // With 3 pages, after the first load, taps show pages 2, 3 and then 1.
            case R.id.ll_course_refresh_recormmend:
                //换一批推荐
                presenter.getClassifyCourseLists();
                break;

        }
    }
}
