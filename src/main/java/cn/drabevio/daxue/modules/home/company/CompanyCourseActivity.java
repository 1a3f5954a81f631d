/*
 * Shows the company-course screen: a title bar, an ad banner, a three-column grid of navigation
 * entries, and a course list inside a pull-to-refresh scroll view. initData looks up the views and
 * wires the listeners, and only then creates CompayCoursePresenter. That presenter reads and
 * writes this activity's fields directly and loads both the banner/grid data and the course list.
 * The page counter and course list are shared with the presenter, which moves page on after every
 * response. Because of that, the refresh-recommend button steps through pages, while pull-down
 * sets page back to 1 before fetching. Tapping a course opens CourseVideoPlayActivity with that
 * course's id.
 */
package cn.drabevio.daxue.modules.home.company;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.adapter.home.ClassifyCourseCollegeAdapter;
import cn.drabevio.daxue.base.BaseActivity;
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

public class CompanyCourseActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {
    public CompayCoursePresenter presenter;
    RecyclerView rv_classify_course_college;
    public List<CourseNewTabBean.ListNavBean> classifyCollegeLists;
    ClasssifyDetailAdapter classsifyDetailAdapter;
    public ClassifyCourseCollegeAdapter mCollegeAdapter;
    public TextView tv_top_title;
    public PullToRefreshMyScrollView prs_classify_details;
    NoScrollListView nslv_classify_new_course;
    EmptyLinearLayout ell_course_classify_detail_empty;
    BannerViewPager mBannerCountViewPager;
    ZoomIndicator zoomIndicator;//指示器
    LinearLayout ll_course_refresh_recormmend;
    /**
     * The presenter replaces this with each response's records, so list positions refer to the
     * most recently fetched page.
     */
    public List<ClassifyDetailBean.RecordsBean> courseList = new ArrayList<>();
    /**
     * This is the page the next course request asks for. The presenter increments it while more
     * pages remain and sets it back to 1 after the last one.
     */
    public int page = 1;
    public int l1FolderId = 4000;
    public int companyId = 1;
    @Override
    protected int initView() {
        return R.layout.activity_company_course;
    }

    @Override
    protected void initData() {
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("企业课堂");
        prs_classify_details = findViewById(R.id.prs_classify_details);
        nslv_classify_new_course = findViewById(R.id.nslv_classify_new_course);
        ell_course_classify_detail_empty = findViewById(R.id.ell_course_classify_detail_empty);
        mBannerCountViewPager = findViewById(R.id.loop_viewpager);
        zoomIndicator = findViewById(R.id.bottom_scale_layout);
        ll_course_refresh_recormmend = findViewById(R.id.ll_course_refresh_recormmend);
        ll_course_refresh_recormmend.setOnClickListener(this);

        // The grid has three columns, and the layout manager below turns off vertical scrolling,
        // so the grid does not scroll on its own inside the pull-to-refresh scroll view.
        rv_classify_course_college = findViewById(R.id.rv_classify_course_college);
/* 增加布局管理器 */
        rv_classify_course_college.setLayoutManager(
                new GridLayoutManager(rv_classify_course_college.getContext(), 3, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
        prs_classify_details.setOnRefreshListener(this);
        // Only pull-down is enabled, and it leads to onPullDownToRefresh.
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        nslv_classify_new_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions outside the current list are ignored instead of throwing.
                if (position >= courseList.size()) {
                    return;
                }
                // Hands go the player activity class, the key courseId and the course id turned
                // into a string.
                go(CourseVideoPlayActivity.class, "courseId", courseList.get(position).getCourseId() + "");
            }
        });
        // The presenter is created only after every view field is assigned, because its callbacks
        // use these fields directly.
        presenter = new CompayCoursePresenter(this);
        presenter.start();
        // These two requests are independent: one fills the banner and grid, the other fetches the
        // course list for the current page, which is 1 at this point.
        presenter.getClassfyCollege();
        presenter.getClassifyCourseLists();
    }

    @Override
    public void onClick(View view) {
        // Drops the click when BaseUtil.isFastClick(200) returns true, so a quick double tap
        // cannot, for example, send two list requests.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.ll_course_refresh_recormmend://刷新推荐课程
                // Requests the page now held in page, which the presenter advanced after the last
                // response. With 3 pages, after the initial page 1, presses show pages 2, 3, then
                // 1 again.
                presenter.getClassifyCourseLists();
                break;
            default:
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        //下拉刷新
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The list is emptied and the adapter notified first, so the old courses disappear while
        // the new request runs. Page goes back to 1 so the request fetches the first page rather
        // than the next one.
        courseList.clear();
        if (classsifyDetailAdapter != null) {
            classsifyDetailAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getClassifyCourseLists();
    }

    /**
     * Left empty; this activity only ever sets the PULL_FROM_START mode.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

    }
}
