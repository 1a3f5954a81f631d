/*
 * Shows newest courses in a non-scrolling list inside a pull-to-refresh view. Tapping a row opens
 * CourseVideoPlayActivity with that course's id. LatestPresenter fills courseList and the adapter
 * and advances page after each response, wrapping back to 1 after the last page. Tapping the
 * refresh row therefore shows the next batch in place of the current one. Pulling down clears the
 * list and reloads from page 1.
 */
package cn.drabevio.daxue.modules.study.neweast;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.base.BaseActivity;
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

/**
 * 最新课程
 */
public class LatestCourseActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    private LatestPresenter presenter;

    public PullToRefreshMyScrollView prs_classify_details;

    EmptyLinearLayout ell_course_classify_detail_empty;

    NoScrollListView nslv_classify_new_course;

    /**
     * The next page to request. The presenter advances it after every non-null response and wraps
     * to 1 after the last page.
     */
    public int page = 1;
    /**
     * The presenter replaces this reference with each response's records, so the click handler
     * always indexes the latest batch.
     */
    public List<ClassifyDetailBean.RecordsBean> courseList = new ArrayList<>();

    public TextView tv_top_title;

    /**
     * Tapping this row fetches the next batch. The presenter hides it when a response holds no
     * records.
     */
    LinearLayout ll_course_refresh_recormmend;

    ClasssifyDetailAdapter classsifyDetailAdapter;

    @Override
    protected int initView() {
        return R.layout.activity_latest_course;
    }

    @Override
    protected void initData() {
        prs_classify_details = findViewById(R.id.prs_classify_details);
        ell_course_classify_detail_empty = findViewById(R.id.ell_course_classify_detail_empty);
        nslv_classify_new_course = findViewById(R.id.nslv_classify_new_course);
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("最新课程");
        ll_course_refresh_recormmend = findViewById(R.id.ll_course_refresh_recormmend);
        ll_course_refresh_recormmend.setOnClickListener(this);
        prs_classify_details.setOnRefreshListener(this);
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        nslv_classify_new_course.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside courseList are ignored, which avoids an
                // IndexOutOfBoundsException from get.
                if (position >= courseList.size())
                    return;
                // The course id is passed to the player as a String extra under the key courseId.
                go(CourseVideoPlayActivity.class, "courseId", String.valueOf(courseList.get(position).getCourseId()));
            }
        });
        // The presenter is created after every view it touches has been found, because its
        // callbacks use them directly.
        presenter = new LatestPresenter(this);
        presenter.getClassifyCourseLists();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200))
            return;
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.ll_course_refresh_recormmend:
                // Requests whatever page the last response left in page. With 3 pages, successive
                // taps show pages 2, 3, 1 and 2.
                presenter.getClassifyCourseLists();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Clearing and notifying empties the list on screen at once. page is reset so the reload
        // starts from the first batch.
        prs_classify_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        courseList.clear();
        if (classsifyDetailAdapter != null) {
            classsifyDetailAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getClassifyCourseLists();
    }

    /**
     * Every setMode call here uses PULL_FROM_START, so pull-up is never enabled and this callback
     * is left empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
    }
}
