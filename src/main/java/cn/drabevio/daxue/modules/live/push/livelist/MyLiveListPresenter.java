/*
 * Loads one page of ten sessions for MyLiveListActivity and writes the results straight into that
 * activity's fields. Each request reads mActivity.page at call time. onNext stops the loading
 * dialog and the pull gesture, appends the batch to the shared list, creates the adapter on the
 * first batch or refreshes it after that, and switches between the empty view and the list.
 * onError moves the page number back after a failed request.
 */
package cn.drabevio.daxue.modules.live.push.livelist;

import android.view.View;

import cn.drabevio.daxue.adapter.home.MyLiveListAdapter;
import cn.drabevio.daxue.beans.live.LiveListBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;

import java.util.List;

public class MyLiveListPresenter implements MyLiveListContract.Presenter {

    private MyLiveListActivity mActivity;

    public MyLiveListPresenter(MyLiveListActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
    }


    @Override
    public void getMyLiveList() {
        // The page size is fixed at 10; the page number comes from the activity when the call is
        // made.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getMyLiveList(mActivity.page, 10), new DefaultSubscriber<List<LiveListBean>>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(List<LiveListBean> liveListBeanList) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                // The gesture is ended before the null check, so the spinner stops even when the
                // body is null.
                mActivity.prs_my_live_list.onRefreshComplete();
                if (liveListBeanList == null)
                    return;

                // Appends rather than replaces, so page 2 follows page 1; a pull-down clears the
                // list first.
                mActivity.liveList.addAll(liveListBeanList);

                if (mActivity.liveList != null) {
                    //新建和刷新
                    if (mActivity.mMyLiveListAdapter == null) {
                        // The adapter is created once and bound to the same list instance. Later
                        // batches only need setLiveList and a notify.
                        mActivity.mMyLiveListAdapter = new MyLiveListAdapter(mActivity, mActivity.liveList);
                        mActivity.nslv_my_live_list.setAdapter(mActivity.mMyLiveListAdapter);
                    } else {
                        //更新
                        mActivity.mMyLiveListAdapter.setLiveList(mActivity.liveList);
                        mActivity.mMyLiveListAdapter.notifyDataSetChanged();
                    }
                }
                // Checked after appending. Example: a refresh whose first page returns an empty
                // list leaves the size at 0, so the empty layout is shown and the list hidden.
                if (mActivity.liveList.size() > 0) {
                    mActivity.ell_my_live_list_empty.setVisibility(View.GONE);
                    mActivity.nslv_my_live_list.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_my_live_list_empty.setVisibility(View.VISIBLE);
                    mActivity.nslv_my_live_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_live_list.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The guard keeps page at 1 or more. A failed request for page 3 returns it to 2;
                // a failed request for page 1 leaves it at 1.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }
}
