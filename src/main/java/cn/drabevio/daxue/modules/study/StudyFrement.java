/*
 * Shows the user's study summary (counts, a duration histogram and a sideways strip of recent
 * courses) plus shortcut buttons to related screens. init finds the views from rootView, wires
 * every clickable item to onClick and creates the StudyPresenter. The presenter then writes
 * straight into this fragment's public view fields, so init must run before lazyLoad or a
 * pull-down refresh starts a load. lazyLoad and pull-down refresh both call getUserStudyDatail.
 * Every tap is routed through one switch on the view id.
 */
package cn.drabevio.daxue.modules.study;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.study.StudyCourseEntity;
import cn.drabevio.daxue.modules.friend.collect.MyCollectActivity;
import cn.drabevio.daxue.modules.friend.history.MyHistoryActivity;
import cn.drabevio.daxue.modules.friend.idea.MyIdeaActivity;
import cn.drabevio.daxue.modules.home.download.downloaded.DownloadedListActivity;
import cn.drabevio.daxue.modules.home.plan.LearningPlanActivity;
import cn.drabevio.daxue.modules.home.ranking.StudyRankingActivity;
import cn.drabevio.daxue.modules.me.exam.MyExamListActivity;
import cn.drabevio.daxue.modules.me.studyData.MyStudyDataActivity;
import cn.drabevio.daxue.modules.study.share.StudyShareActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.histogram.HistogramView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class StudyFrement extends BaseFragment implements StudyContract.View, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {
    /**
     * Created at the end of init with this fragment, so it is null until init has run.
     */
    private StudyPresenter coursePresenter;
    /**
     * Public so that StudyPresenter can set their contents directly; each stays null until init
     * finds it.
     */
    public PullToRefreshMyScrollView ptrmsv_study_data;
    public HistogramView hv_study_data_duration;
    public TextView tv_study_record;
    public TextView tv_study_idea_num;
    public TextView tv_study_day_num;
    public TextView tv_study_user_ranking;
    public RecyclerView rv_study_recently_course;
    public List<StudyCourseEntity.PlanCourseListBean.RecordsBean> planCourseList;

    @Override
    protected int setContentView() {
        return R.layout.fragment_study;
    }

    @Override
    protected void init() {
        planCourseList = new ArrayList<>();
        ptrmsv_study_data = (PullToRefreshMyScrollView) rootView.findViewById(R.id.ptrmsv_study_data);
        hv_study_data_duration = (HistogramView) rootView.findViewById(R.id.hv_study_data_duration);
        tv_study_record = (TextView) rootView.findViewById(R.id.tv_study_record);
        tv_study_idea_num = (TextView) rootView.findViewById(R.id.tv_study_idea_num);
        tv_study_day_num = (TextView) rootView.findViewById(R.id.tv_study_day_num);
        tv_study_user_ranking = (TextView) rootView.findViewById(R.id.tv_study_user_ranking);
        // Each view registered here needs a matching case in onClick; a registered id without a
        // case is silently ignored there.
        tv_study_record.setOnClickListener(this);
        rootView.findViewById(R.id.iv_study_top_share).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_study_download).setOnClickListener(this);//下载
        rootView.findViewById(R.id.mciv_study_study_collect).setOnClickListener(this);//收藏
        rootView.findViewById(R.id.mciv_study_study_plan).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_study_exame_center).setOnClickListener(this);
        rootView.findViewById(R.id.ll_study_my_idea).setOnClickListener(this);//我的想法
        rootView.findViewById(R.id.ll_study_study_data).setOnClickListener(this);//学习数据
        rootView.findViewById(R.id.ll_study_study_ranking).setOnClickListener(this);//学习排名
        rv_study_recently_course = (RecyclerView) rootView.findViewById(R.id.rv_study_recently_course);
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        // Vertical scrolling is turned off so the enclosing pull-to-refresh scroll view receives
        // vertical drags.
        rv_study_recently_course.setLayoutManager(new GridLayoutManager(rv_study_recently_course.getContext(), 1, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Keeps the list from taking focus while it sits inside the scroll view.
        rv_study_recently_course.setFocusable(false);
        // Only pulling from the top is enabled, which is why onPullUpToRefresh does nothing.
        ptrmsv_study_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrmsv_study_data.setOnRefreshListener(this);
        // Built last, after every view the presenter writes to has been found.
        coursePresenter = new StudyPresenter(this);
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // start does nothing in StudyPresenter; the data comes from the getUserStudyDatail call
        // that follows.
        coursePresenter.start();
        coursePresenter.getUserStudyDatail();
    }

    @Override
    public void onClick(View v) {
        // Drops the tap whenever BaseUtil.isFastClick(200) reports a repeated click, so a quick
        // double tap is handled only once.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        // Each case passes one target screen to go. An id without a case falls through the switch
        // and nothing happens.
        switch (v.getId()) {
            case R.id.ll_study_study_data:
                go(MyStudyDataActivity.class);
                break;
            case R.id.ll_study_study_ranking:
                go(StudyRankingActivity.class);
                break;
            case R.id.ll_study_my_idea:
                go(MyIdeaActivity.class);
                break;
            case R.id.tv_study_record:
                go(MyHistoryActivity.class);
                break;
            case R.id.iv_study_top_share:
                go(StudyShareActivity.class);
                break;
            case R.id.mciv_study_download:
                // This is the only target given an extra: key INTENT_DOWNLOAD_TYPE with value
                // INTENT_DOWNLOAD_TYPE_COURSE.
                go(DownloadedListActivity.class, "INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE");
                break;
            case R.id.mciv_study_study_collect:
                go(MyCollectActivity.class);
                break;
            case R.id.mciv_study_study_plan:
                go(LearningPlanActivity.class);
                break;
            case R.id.mciv_study_exame_center:
                go(MyExamListActivity.class);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Reloads both the summary and the recent-course strip. The refresh indicator is cleared
        // by the presenter when the history request delivers its result or completes.
        coursePresenter.getUserStudyDatail();
    }

    /**
     * Left empty because the mode set in init never allows a pull from the end.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

    }
}
