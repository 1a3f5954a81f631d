/*
 * Lists the user's comments and replies page by page in a pull-to-refresh scroll view. The
 * activity owns the paging state (page, commentList and the adapter), and MyCommentPresenter reads
 * and updates these fields directly. The presenter appends each page to commentList and creates
 * the adapter on the first result. Pulling down clears the list and reloads page 1, while pulling
 * up asks for the next page, and the presenter steps page back if that request fails. Tapping a
 * row opens FriendCircleDetailActivity for that comment's timeline entry.
 */
package cn.drabevio.daxue.modules.me.comment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.modules.friend.detail.FriendCircleDetailActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    PullToRefreshMyScrollView prs_my_comment;
    NoScrollListView nslv_my_comment;
    EmptyLinearLayout ell_my_comment_empty;
    MyCommentAdapter historyAdapter;
    private MyCommentPresenter presenter;
    /**
     * The 1-based page number sent with each request; the presenter decrements it after a failed
     * load of page 2 or later.
     */
    int page = 1;
    /**
     * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
     * how new rows appear.
     */
    List<MessageLandEntity.RecordsBean> commentList = new ArrayList<>();

    @Override
    protected int initView() {
        return R.layout.activity_my_comment;

    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("评论/回复");
        prs_my_comment = (PullToRefreshMyScrollView) findViewById(R.id.prs_my_comment);
        nslv_my_comment = (NoScrollListView) findViewById(R.id.nslv_my_comment);
        ell_my_comment_empty = (EmptyLinearLayout) findViewById(R.id.ell_my_comment_empty);
        prs_my_comment.setOnRefreshListener(this);
        nslv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound check covers a click on a position that no longer exists, for example
                // after a pull-down refresh cleared the list.
                if (position < commentList.size()) {
                    go(FriendCircleDetailActivity.class, "timeLineId", String.valueOf(commentList.get(position).getTimeLineId()));
                }
            }
        });
        presenter = new MyCommentPresenter(this);
        presenter.start();
        // Page 1 is loaded straight away; with no adapter yet, the presenter creates it when the
        // first result arrives.
        presenter.getMyCommentList();

    }


    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Mode BOTH re-enables pulling up, which the presenter turns off after the last page.
        prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
        // Clearing before the reload means page 1 replaces the rows instead of being appended
        // after what was already shown.
        commentList.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
        // For example, with pages 1 and 2 shown this requests page 3, and on error page returns to
        // 2.
        page++;
        presenter.getMyCommentList();
    }
}
