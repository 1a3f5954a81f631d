/*
 * Shows the current user's study rank and a paged ranking list, with a weekly tab and a total tab
 * and pull-to-refresh. The activity keeps the paging state (page, timeType and the accumulated
 * list) in fields. StudyRankingPresenter reads these fields to build each request and writes the
 * response back into them and into the views. A tab switch or a pull-down resets page to 1 and
 * clears the list before asking the presenter to load. A pull-up only advances page, so the next
 * response is appended. initData builds the presenter and then selects the weekly tab, which
 * triggers the first load.
 */
package cn.drabevio.daxue.modules.home.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.ranking.StudyRankingAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.StudyRankingBean;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;

public class StudyRankingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    PullToRefreshMyScrollView prs_study_ranking;
    NoScrollListView nslv_study_ranking;
    /**
     * One-based page number that the presenter sends with each request; the presenter's error
     * handler steps it back after a failed pull-up.
     */
    int page = 1;
    // 2 = weekly ranking, 4 = total ranking; 0 until a tab is selected
    int timeType = 0;
    /**
     * Created by the presenter when the first response arrives, then reused for later pages and
     * tab switches.
     */
    StudyRankingAdapter mRankingAdapter;
    /**
     * Records from every page loaded so far for the current tab; cleared on each reset and
     * appended to by the presenter.
     */
    ArrayList<StudyRankingBean.PageBean.RecordsBean> studyRankingList;
    /**
     * The presenter writes the user's rank texts and avatar into these views directly.
     */
    public TextView tv_study_ranking_week;
    public TextView tv_study_ranking_total;
    public View view_study_ranking_week;
    public View view_study_ranking_total;
    public ImageView iv_ranking_user_avatar;
    public TextView tv_week_study_ranking;
    public TextView tv_week_total_ranking;
    private StudyRankingPresenter presenter;
    EmptyLinearLayout ell_course_study_ranking_empty;

    @Override
    protected int initView() {
        return R.layout.activity_study_ranking;
    }

    @Override
    protected void initData() {
        TextView title_tv = findViewById(R.id.tv_top_title);
        View back_layout = findViewById(R.id.iv_top_title_back);
        back_layout.setOnClickListener(this);
        title_tv.setText("学习排行");
        studyRankingList = new ArrayList<>();
        prs_study_ranking = findViewById(R.id.prs_study_ranking);
        nslv_study_ranking = findViewById(R.id.nslv_study_ranking);
        ell_course_study_ranking_empty = findViewById(R.id.ell_course_study_ranking_empty);
        // Starts with pull-down only; selecting a tab switches to BOTH until the presenter finds
        // the last page.
        prs_study_ranking.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_study_ranking.setOnRefreshListener(this);
        tv_study_ranking_week = findViewById(R.id.tv_study_ranking_week);
        tv_study_ranking_total = findViewById(R.id.tv_study_ranking_total);
        view_study_ranking_week = findViewById(R.id.view_study_ranking_week);
        view_study_ranking_total = findViewById(R.id.view_study_ranking_total);
        iv_ranking_user_avatar = findViewById(R.id.iv_ranking_user_avatar);
        tv_week_study_ranking = findViewById(R.id.tv_week_study_ranking);
        tv_week_total_ranking = findViewById(R.id.tv_week_total_ranking);

        tv_study_ranking_week.setOnClickListener(this);
        tv_study_ranking_total.setOnClickListener(this);

        // The presenter must exist before clickWeekRanking, which calls it; because timeType
        // starts at 0, the week guard passes and the first page loads.
        presenter = new StudyRankingPresenter(this);
        presenter.start();
        clickWeekRanking();
    }

    @Override
    public void onClick(View v) {
        // Taps that BaseUtil.isFastClick reports within its 200 ms window are dropped, so a double
        // tap cannot start two loads.
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_study_ranking_week:
                clickWeekRanking();
                break;
            case R.id.tv_study_ranking_total:
                clickTotalRanking();
                break;
        }
    }

    private void clickTotalRanking() {
        // Tapping the tab that is already active does nothing, so it neither reloads nor clears
        // the list.
        if (timeType == 4) return;
        tv_study_ranking_week.setTextColor(getResources().getColor(R.color.color_666666));
        view_study_ranking_week.setVisibility(View.GONE);
        tv_study_ranking_total.setTextColor(getResources().getColor(R.color.basic_blue));
        view_study_ranking_total.setVisibility(View.VISIBLE);
        timeType = 4;
        // Pull-up is re-enabled for the new tab; the presenter turns it off again once the last
        // page has arrived.
        prs_study_ranking.setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        // The list is cleared before the request because the presenter only appends, so the new
        // tab starts from an empty list.
        studyRankingList.clear();
        presenter.getUserStudyRankingList();
    }

    private void clickWeekRanking() {
        if (timeType == 2) return;
        tv_study_ranking_week.setTextColor(getResources().getColor(R.color.basic_blue));
        view_study_ranking_week.setVisibility(View.VISIBLE);
        tv_study_ranking_total.setTextColor(getResources().getColor(R.color.color_666666));
        view_study_ranking_total.setVisibility(View.GONE);
        timeType = 2;
        prs_study_ranking.setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        studyRankingList.clear();
        presenter.getUserStudyRankingList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Restarts the current tab from page 1, using the same reset order as a tab switch.
        prs_study_ranking.setMode(PullToRefreshBase.Mode.BOTH);
        page = 1;
        studyRankingList.clear();
        presenter.getUserStudyRankingList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_study_ranking.setMode(PullToRefreshBase.Mode.BOTH);
        // page is advanced before the request because the presenter reads it from here; if page 2
        // fails, the presenter rolls it back to 1, so the next pull-up asks for page 2 again.
        page++;
        presenter.getUserStudyRankingList();
    }
}
