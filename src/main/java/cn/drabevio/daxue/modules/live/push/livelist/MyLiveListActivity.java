/*
 * Shows the user's past live sessions in a paged pull-to-refresh list. initData binds the views,
 * creates the presenter and requests page 1. The presenter reads the package-visible page field,
 * appends each batch to liveList, and builds or refreshes the adapter. Pulling down resets page to
 * 1 and clears the list before fetching again; pulling up increments page so the next batch is
 * appended. Tapping a row opens one of two screens depending on the row's status and passes the
 * row's id as "liveId".
 */
package cn.drabevio.daxue.modules.live.push.livelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.MyLiveListAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveListBean;
import cn.drabevio.daxue.modules.live.push.beautiful.LiveBeautifulActivity;
import cn.drabevio.daxue.modules.live.review.LiveReviewActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyLiveListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView>, AdapterView.OnItemClickListener {

    TextView tv_top_title;
    PullToRefreshMyScrollView prs_my_live_list;
    NoScrollListView nslv_my_live_list;
    EmptyLinearLayout ell_my_live_list_empty;

    private MyLiveListPresenter presenter;
    MyLiveListAdapter mMyLiveListAdapter;
    /**
     * Shared with the presenter and the adapter: the presenter appends to it and a pull-down
     * clears it. Its indexes line up with list positions, which onItemClick relies on.
     */
    List<LiveListBean> liveList;

    /**
     * The page is 1-based and the presenter reads it when it builds each request. On a failed
     * request the presenter steps it back by one when it is above 1.
     */
    int page = 1;

    @Override
    protected void initData() {
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("我直播过的");

        liveList = new ArrayList<>();

        prs_my_live_list = findViewById(R.id.prs_my_live_list);
        nslv_my_live_list = findViewById(R.id.nslv_my_live_list);
        ell_my_live_list_empty = findViewById(R.id.ell_my_live_list_empty);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        prs_my_live_list.setMode(PullToRefreshBase.Mode.BOTH);
        prs_my_live_list.setOnRefreshListener(this);

        nslv_my_live_list.setOnItemClickListener(this);
        //数据
        presenter = new MyLiveListPresenter(this);
        presenter.start();
        // page is still 1 here, so this loads the first batch.
        presenter.getMyLiveList();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L))
            return;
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
        prs_my_live_list.setMode(PullToRefreshBase.Mode.BOTH);
        // The list is cleared and the adapter notified before fetching, because the presenter
        // appends rather than replaces. Without this, page 1 would be added after the rows already
        // shown.
        page = 1;
        liveList.clear();
        if (mMyLiveListAdapter != null) {
            mMyLiveListAdapter.notifyDataSetChanged();
        }
        presenter.getMyLiveList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_live_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Example: at page 2, pulling up asks for page 3; if that request fails, the presenter
        // returns page to 2, so the next pull-up asks for 3 again.
        page++;
        presenter.getMyLiveList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Status 4 opens LiveReviewActivity; every other status opens LiveBeautifulActivity. Both
        // receive the same id under "liveId".
        if (liveList.get(position).getStatus() == 4) {
            go(LiveReviewActivity.class, "liveId", liveList.get(position).getId());
        } else {
            go(LiveBeautifulActivity.class, "liveId", liveList.get(position).getId());
        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_my_live_list;
    }
}
