/*
 * Shows a paged, pull-to-refresh list of goods purchases for one live, with a count and total
 * price taken from the fragment arguments. init reads the arguments, binds the views and creates
 * the presenter, and lazyLoad asks it for the first page. The presenter reads page from this
 * fragment for each request, appends results to fansLists, creates or refreshes sellAdapter, and
 * steps page back when a request fails. Pull-down restarts from page 1 with an emptied list;
 * pull-up moves to the next page.
 */
package cn.drabevio.daxue.modules.live.review.sell;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveSellAdapter;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class LIveSellFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>,
        View.OnClickListener {
    public PullToRefreshMyScrollView prs_live_fans;
    NoScrollListView nslv_live_fans;
    EmptyLinearLayout ell_live_fans_empty;
    public TextView tv_live_sell_num;
    public TextView tv_live_sell_total;
    public LiveSellAdapter sellAdapter;
    /**
     * Backing list shared with the adapter; each response is appended here, so it holds every page
     * loaded since the last pull-down.
     */
    List<CommentEntity> fansLists;
    public LIveSellPresenter presenter;
    /**
     * page counts from 1 and is sent with each request; the presenter lowers it again after a
     * failed load.
     */
    public int page = 1, pageSize = 10;
    String liveId, goodsNum, goodsPrice;

    @Override
    protected int setContentView() {
        return R.layout.fragment_live_sell;
    }

    @Override
    protected void init() {
        // getArguments must be non-null here; a missing key yields null, which the labels below
        // would show as the text null.
        liveId = getArguments().getString("liveId");
        goodsNum = getArguments().getString("goodsNum");
        goodsPrice = getArguments().getString("goodsPrice");
        fansLists = new ArrayList<>();
        prs_live_fans = rootView.findViewById(R.id.prs_live_fans);
        nslv_live_fans = rootView.findViewById(R.id.nslv_live_fans);
        ell_live_fans_empty = rootView.findViewById(R.id.ell_live_fans_empty);
        tv_live_sell_num = rootView.findViewById(R.id.tv_live_sell_num);
        tv_live_sell_total = rootView.findViewById(R.id.tv_live_sell_total);
        prs_live_fans.setOnRefreshListener(this);
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        nslv_live_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        presenter = new LIveSellPresenter(this);
        tv_live_sell_num.setText(goodsNum + "次");
        tv_live_sell_total.setText("¥" + goodsPrice);
    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getLiveBuyGoodsLists();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Cleared and notified before the request so the old rows vanish at once instead of being
        // duplicated when page 1 is appended.
        fansLists.clear();
        if (sellAdapter != null) {
            sellAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getLiveBuyGoodsLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Incremented before the call because the presenter reads page when it builds the request;
        // the presenter undoes this if the request fails.
        page++;
        presenter.getLiveBuyGoodsLists();
    }

    @Override
    public void onClick(View v) {
        if(BaseUtil.isFastClick(200)){
            return;
        }
        switch (v.getId()){

        }
    }
}
