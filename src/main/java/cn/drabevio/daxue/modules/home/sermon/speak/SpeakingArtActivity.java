/*
 * Shows speaking-art categories as a two-column grid inside a pull-to-refresh scroll view, loaded
 * through SpeakingArtPresenter, which is created, started and asked for data in initData.
 * Pull-down resets the page to 1 and clears classifyList before reloading. Only pull from the
 * start is enabled, though a pull-up handler that advances the page is also present.
 */
package cn.drabevio.daxue.modules.home.sermon.speak;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.SpeakingArtAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.SpeakingClassifyBean;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 演讲艺术：分类宫格（点进分类列表）
 */
public class SpeakingArtActivity extends BaseActivity implements SpeakingArtContract.View, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    PullToRefreshMyScrollView prs_speaking_art;
    RecyclerView rv_speaking_art;
    EmptyLinearLayout ell_speaking_art_empty;
    /**
     * Not created in this class; it stays null until then, which is why refresh checks it before
     * notifying.
     */
    SpeakingArtAdapter speakingArtAdapter;
    /**
     * Every loaded page in order; pull-down clears it.
     */
    List<SpeakingClassifyBean.RecordsBean> classifyList = new ArrayList<>();
    /**
     * Page number, starting at 1; set back to 1 on pull-down.
     */
    int page = 1;
    private SpeakingArtPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_speaking_art;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("演讲艺术");
        prs_speaking_art = (PullToRefreshMyScrollView) findViewById(R.id.prs_speaking_art);
        rv_speaking_art = (RecyclerView) findViewById(R.id.rv_speaking_art);
        ell_speaking_art_empty = (EmptyLinearLayout) findViewById(R.id.ell_speaking_art_empty);
        // 两列宫格；列表不自己滚动，由外层下拉刷新控件滚动
        rv_speaking_art.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Returning false stops the grid from scrolling itself, so the outer refresh view
                // does all scrolling.
                return false;
            }
        });
        // Only pulling down from the top triggers a refresh here.
        prs_speaking_art.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_speaking_art.setOnRefreshListener(this);
        setOnClickListener(this, R.id.iv_top_title_back);

        presenter = new SpeakingArtPresenter(this);
        presenter.start();
        presenter.getSpeakingClassify();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        page = 1;
        classifyList.clear();
        // The adapter may not exist yet if nothing has loaded, hence the null check.
        if (speakingArtAdapter != null) {
            speakingArtAdapter.notifyDataSetChanged();
        }
        presenter.getSpeakingClassify();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Incremented before the request, so after the first page 1 becomes 2.
        page++;
        presenter.getSpeakingClassify();
    }
}
