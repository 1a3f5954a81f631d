/*
 * Shows a paged help list in a one-column RecyclerView inside a pull-to-refresh scroll view.
 * initData finds the views, creates the shared list and asks StudyHelpPresenter for the current
 * page. The presenter reads and writes this activity's fields directly: page, studyHelpLists, the
 * refresh view, the RecyclerView and the empty layout. Pulling down resets to page 1 and clears
 * the list, and pulling up asks for the next page. Each response is appended to the same list the
 * adapter displays.
 */
package cn.drabevio.daxue.modules.study.help;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.study.StudyHelpEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助
 */
public class StudyHelpActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    private StudyHelpPresenter presenter;

    EmptyLinearLayout ell_course_study_ranking_empty;//空

    RecyclerView rv_daily_sermon;

    PullToRefreshMyScrollView prs_daily_sermon;

    /**
     * The same list object is handed to the adapter, so clearing it here and appending in the
     * presenter change what the adapter shows.
     */
    public List<StudyHelpEntity.RecordsBean> studyHelpLists;

    /**
     * The 1-based page the presenter requests next. The presenter decrements it again when a
     * request above page 1 fails.
     */
    int page = 1;
    @Override
    protected int initView() {
        return R.layout.activity_study_help;
    }
    @Override
    protected void initData() {
        TextView tv_top_title =  findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("帮助");
        studyHelpLists = new ArrayList<>();
        prs_daily_sermon = findViewById(R.id.prs_daily_sermon);
        ell_course_study_ranking_empty =  findViewById(R.id.ell_course_study_ranking_empty);
        rv_daily_sermon = findViewById(R.id.rv_daily_sermon);
        // Returning false stops the RecyclerView from scrolling vertically on its own, leaving
        // vertical scrolling to the enclosing pull-to-refresh scroll view.
        GridLayoutManager layoutManager = new GridLayoutManager(rv_daily_sermon.getContext(), 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_daily_sermon.setLayoutManager(layoutManager);
        // Only pull-down is allowed at first. The presenter switches to BOTH once a response
        // reports further pages.
        prs_daily_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_daily_sermon.setOnRefreshListener(this);
        // The presenter is built after every field it touches is assigned, because its callbacks
        // dereference them.
        presenter = new StudyHelpPresenter(this);
        presenter.start();
        presenter.getStudyHelpList();
    }

    @Override
    public void onClick(View v) {
        // Returns early when BaseUtil.isFastClick(200) reports a fast click, so a repeated tap
        // does not trigger onBackPressed twice.
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============"+v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        page = 1;
        // The list is cleared before the request so the page-1 response replaces the old rows; the
        // presenter appends.
        studyHelpLists.clear();
        presenter.getStudyHelpList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // The page is incremented before the request because the presenter reads page when it
        // builds the call. If the call fails, the presenter rolls it back.
        page += 1;
        presenter.getStudyHelpList();
    }
}
