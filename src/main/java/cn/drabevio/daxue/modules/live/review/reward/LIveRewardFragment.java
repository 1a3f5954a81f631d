/*
 * Shows a pull-to-refresh list of rewards for one live, with a reward count and total taken from
 * the fragment arguments. init reads the arguments, binds the views and creates the presenter, and
 * lazyLoad asks the presenter for the first load. The presenter writes results straight into this
 * fragment's fields, appending to fansLists and creating or refreshing rewardAdapter, so the list
 * and adapter are state shared between the two. Pull-down empties the list before fetching again.
 */
package cn.drabevio.daxue.modules.live.review.reward;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveRewardAdapter;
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

public class LIveRewardFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>,
        View.OnClickListener {
    public PullToRefreshMyScrollView prs_live_fans;
    NoScrollListView nslv_live_fans;
    EmptyLinearLayout ell_live_fans_empty;
    public TextView tv_live_sell_num;
    public TextView tv_live_sell_total;
    public LiveRewardAdapter rewardAdapter;
    /**
     * Backing list that the adapter is built on; the presenter appends to it and pull-down clears
     * it.
     */
    List<CommentEntity> fansLists;
    public LIveRewardPresenter presenter;
    /**
     * page counts from 1; pull-down resets it to 1 and pull-up increments it.
     */
    public int page = 1, pageSize = 10;
    String liveId, reward, rewardSum;

    @Override
    protected int setContentView() {
        return R.layout.fragment_live_sell;
    }

    @Override
    protected void init() {
        // getArguments must be non-null here; a missing key yields null, which the labels below
        // would then show as the text null.
        liveId = getArguments().getString("liveId");
        reward = getArguments().getString("reward");
        rewardSum = getArguments().getString("rewardSum");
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
        presenter = new LIveRewardPresenter(this);
        tv_live_sell_num.setText(reward + "次");
        tv_live_sell_total.setText("¥" + rewardSum);
    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getLiveRewardLists();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Clearing and notifying before the request makes the old rows disappear at once, since
        // the presenter appends results and would otherwise duplicate them.
        fansLists.clear();
        if (rewardAdapter != null) {
            rewardAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getLiveRewardLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_live_fans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The presenter appends whatever this request returns to the rows already in fansLists
        // rather than replacing them.
        page++;
        presenter.getLiveRewardLists();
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
