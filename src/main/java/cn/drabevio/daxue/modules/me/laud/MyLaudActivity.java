package cn.drabevio.daxue.modules.me.laud;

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

public class MyLaudActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    private MyLaudPresenter presenter;
    PullToRefreshMyScrollView prs_my_comment;
    NoScrollListView nslv_my_comment;
    EmptyLinearLayout ell_my_comment_empty;

    MyLaudAdapter historyAdapter;
    int page = 1;
    List<MessageLandEntity.RecordsBean> laudList = new ArrayList<>();

    @Override
    protected void initData() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        title.setText("收到的赞");
        prs_my_comment = (PullToRefreshMyScrollView) findViewById(R.id.prs_my_comment);
        nslv_my_comment = (NoScrollListView) findViewById(R.id.nslv_my_comment);
        ell_my_comment_empty = (EmptyLinearLayout) findViewById(R.id.ell_my_comment_empty);
        prs_my_comment.setOnRefreshListener(this);
        nslv_my_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(i < laudList.size()){
                    go(FriendCircleDetailActivity.class,"timeLineId",String.valueOf(laudList.get(i).getTimeLineId()));
                }
            }
        });

        presenter = new MyLaudPresenter(this);
        presenter.start();
        presenter.getMyLaudList();
    }


    @Override
    protected int initView() {
        return R.layout.activity_my_laud;
    }

    @Override
    public void onClick(View view) {
        if(BaseUtil.isFastClick(200L))
            return;
        LogUtil.e("==============onClick============"+view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
        laudList.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        page = 1;
        presenter.getMyLaudList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
        page++;
        presenter.getMyLaudList();
    }
}
