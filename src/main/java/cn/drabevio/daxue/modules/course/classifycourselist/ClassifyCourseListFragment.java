/*
 * One pager page listing the courses in a single folder, with pull-down to reload and pull-up to
 * fetch the next page. init reads the folder id and course type from its arguments and creates the
 * presenter, and lazyLoad issues the first request. The presenter reads l1FolderId, companyId and
 * page from this fragment. It appends its results to courseList, the same list the adapter shows,
 * so these public fields are the state the two share.
 */
package cn.drabevio.daxue.modules.course.classifycourselist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyCourseListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<MyScrollView>,
        View.OnClickListener {
    ClasssifyDetailAdapter classsifyDetailAdapter;
    EmptyLinearLayout ell_course_classify_detail_empty;
    NoScrollListView nslv_classify_detail;
    public PullToRefreshMyScrollView prs_classity_details;
    public LinearLayout ll_classify_top_folder_2_more;
    public List<ClassifyDetailBean.RecordsBean> courseList = new ArrayList<>();
    //控制上拉下拉刷新
    public int page = 1;
    public int l1FolderId;
    public int companyId = 1;
    public int pageSize = 7;
    public ClassifyCourseListPresenter presenter;

    @Override
    protected void init() {
        l1FolderId = getArguments().getInt("l1FolderId");
        String courseType = getArguments().getString("courseType");
        // Same mapping as the activity: unknown or missing types keep companyId at 1.
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            companyId = 1;
        } else if (TextUtils.equals(courseType, "COURSE_QIYE")) {
            companyId = -1;
        }

        prs_classity_details = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_classify_details);
        nslv_classify_detail = (NoScrollListView) rootView.findViewById(R.id.nslv_classify_detail);
        ell_course_classify_detail_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_course_classify_detail_empty);
        ll_classify_top_folder_2_more = (LinearLayout) rootView.findViewById(R.id.ll_classify_top_folder_2_more);
        prs_classity_details.setOnRefreshListener(this);
        nslv_classify_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the list size are ignored, so get() cannot go out of
                // range.
                if (position >= courseList.size()) return;
                // The course id travels to the player screen as a string extra named courseId.
                go(CourseVideoPlayActivity.class, "courseId", String.valueOf(courseList.get(position).getCourseId()));
            }
        });

        // The presenter is created here, so init has to run before lazyLoad or either refresh
        // callback uses it.
        presenter = new ClassifyCourseListPresenter(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_classify_course_list;
    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getClassifyCourseLists();

    }


    //*********************上拉下拉刷新逻辑 srart***************************

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_classity_details.setMode(PullToRefreshBase.Mode.BOTH);
        // The list must be cleared before resetting to page 1 because the presenter appends;
        // without this the first page would appear twice.
        courseList.clear();
        if (classsifyDetailAdapter != null) classsifyDetailAdapter.notifyDataSetChanged();
        page = 1;
        presenter.getClassifyCourseLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_classity_details.setMode(PullToRefreshBase.Mode.BOTH);
        // The page advances before the request, and if the request fails the presenter's onError
        // undoes this step.
        page++;
        presenter.getClassifyCourseLists();
    }

    //*********************上拉下拉刷新逻辑 end***************************

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L)) return;
        switch (v.getId()) {
        }
    }

}
