/*
 * Shows the user's recently studied courses as a paged list with pull-to-refresh. initData wires
 * the views and asks MyHistroyPresenter for the first page, and the two pull callbacks adjust page
 * and historyList before asking again. The presenter reads page and writes historyList,
 * historyAdapter and the refresh mode directly on these package-visible fields, so they are state
 * shared between the two classes.
 */
package cn.drabevio.daxue.modules.friend.history;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 最近学习
 */
public class MyHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {


    PullToRefreshMyScrollView prs_my_history;
    RecyclerView rv_my_history;
    EmptyLinearLayout ell_my_history_empty;

    /**
     * 1-based page number sent with each request; the presenter lowers it again when a later page
     * fails.
     */
    int page = 1;

    MyHistoryAdapter historyAdapter;

    /**
     * The same list instance the adapter displays; the presenter appends each loaded page here.
     */
    List<MyHistoryBean.RecordsBean> historyList = new ArrayList<>();

    private MyHistroyPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_my_history;
    }

    @Override
    protected void initData() {

        TextView tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("最近学习");

        prs_my_history = findViewById(R.id.prs_my_history);
        rv_my_history = findViewById(R.id.rv_my_history);
        ell_my_history_empty = findViewById(R.id.ell_my_history_empty);
        // One column with vertical scrolling refused, so the RecyclerView does not scroll by
        // itself and new pages come only from the pull gestures on prs_my_history.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rv_my_history.getContext(),
                1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_my_history.setLayoutManager(gridLayoutManager);

        prs_my_history.setOnRefreshListener(this);

        presenter = new MyHistroyPresenter(this);
        presenter.start();
        presenter.getMyHistoryList();
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap when BaseUtil.isFastClick(200) reports true.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);

        // 点击返回按钮
        if (v.getId() == R.id.iv_top_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_history.setMode(PullToRefreshBase.Mode.BOTH);
        // Clearing before the request lets the response rebuild the list from page 1 instead of
        // appending onto the old rows.
        historyList.clear();
        page = 1;
        presenter.getMyHistoryList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_history.setMode(PullToRefreshBase.Mode.BOTH);
        page++;
        presenter.getMyHistoryList();
    }
}
