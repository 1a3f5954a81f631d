/*
 * Shows a live room's comments in a pull-to-refresh scroll view that wraps a non-scrolling list,
 * paged by a presenter that reads and writes this fragment's fields directly. init reads the
 * liveId argument, finds the views and builds the presenter, and lazyLoad then sends the first
 * request. A pull-down empties commentLists and resets page to 1 before reloading. A pull-up
 * increments page and asks for the next page, which the presenter appends. The list is created
 * here, while the adapter over it is created by the presenter when the first response arrives.
 */
package cn.drabevio.daxue.modules.live.review.comment;

import android.view.View;
import android.widget.AdapterView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveCommentAdapter;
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

public class LIveCommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<MyScrollView>, View.OnClickListener {

    EmptyLinearLayout ell_live_comment_empty;
    public PullToRefreshMyScrollView prs_live_comment;
    NoScrollListView nslv_live_comment;
    /**
     * Shared with the presenter, which appends every loaded page here; it is also handed to the
     * adapter the presenter builds.
     */
    List<CommentEntity> commentLists;
    String liveId;

    public LiveCommentAdapter liveCommentAdapter;
    public LIveCommentPresenter presenter;

    /**
     * A 1-based page number that the presenter reads when it builds each request; after a failed
     * request the presenter steps it back whenever it is above 1.
     */
    public int page = 1;
    public int pageSize = 10;


    @Override
    protected int setContentView() {
        return R.layout.fragment_live_comment;
    }

    @Override
    protected void init() {
        // getArguments() must be non-null and hold a liveId entry, since the presenter sends this
        // value with every request.
        liveId = getArguments().getString("liveId");
        commentLists = new ArrayList<>();

        prs_live_comment = (PullToRefreshMyScrollView) rootView.findViewById(R.id.prs_live_comment);
        nslv_live_comment = (NoScrollListView) rootView.findViewById(R.id.nslv_live_comment);
        ell_live_comment_empty = (EmptyLinearLayout) rootView.findViewById(R.id.ell_live_comment_empty);

        prs_live_comment.setOnRefreshListener(this);
        prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);

        nslv_live_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        presenter = new LIveCommentPresenter(this);


    }

    @Override
    protected void lazyLoad() {
        presenter.start();
        presenter.getLiveCommentLists();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新的时候用
        commentLists.clear();
        if (liveCommentAdapter != null) {
            liveCommentAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getLiveCommentLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

        prs_live_comment.setMode(PullToRefreshBase.Mode.BOTH);
        //上拉加载更多的时候用
        page++;
        presenter.getLiveCommentLists();

    }

    @Override
    public void onClick(View v) {

        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        switch (v.getId()) {

            default:

                break;
        }
    }
}
