package cn.drabevio.daxue.modules.me.laud;

import android.view.View;

import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class MyLaudPresenter implements MyLaudContract.Presenter {
    private MyLaudActivity mActivity;

    public MyLaudPresenter(MyLaudActivity activity) {
        this.mActivity = activity;
    }
    @Override
    public void getMyLaudList() {
        HttpClients.subscribe(HttpClients.apiStore().getMyMessageLaudList(mActivity.page), new DefaultSubscriber<MessageLandEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_comment.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }

            @Override
            public void onNext(MessageLandEntity messageLandEntity) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_comment.onRefreshComplete();
                if(messageLandEntity==null)
                    return;
                if(messageLandEntity.getCurrent() >= messageLandEntity.getPages()){
                    mActivity.prs_my_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if(messageLandEntity.getRecords()!=null){
                    mActivity.laudList.addAll(messageLandEntity.getRecords());
                }
                if(mActivity.historyAdapter == null){
                    mActivity.historyAdapter = new MyLaudAdapter(mActivity,mActivity.laudList);
                    mActivity.nslv_my_comment.setAdapter(mActivity.historyAdapter);
                } else {
                    mActivity.historyAdapter.notifyDataSetChanged();
                }
                if(mActivity.laudList.size()<=0){
                    mActivity.ell_my_comment_empty.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_my_comment_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void start() {

    }
}
