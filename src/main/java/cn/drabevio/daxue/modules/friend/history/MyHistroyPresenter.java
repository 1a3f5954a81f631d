/*
 * Loads one page of study history per call and pushes the result straight into MyHistoryActivity's
 * fields. The activity sets page before calling getMyHistoryList; the response appends to
 * historyList, creates the adapter on first use, decides whether pulling up stays allowed and
 * toggles the empty view.
 */
package cn.drabevio.daxue.modules.friend.history;

import android.view.View;

import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * Desc: 我的最近学习Presenter
 */
public class MyHistroyPresenter implements MyHistoryContract.Presenter {

    private MyHistoryActivity myHistoryActivity;

    public MyHistroyPresenter(MyHistoryActivity myHistoryActivity) {
        this.myHistoryActivity = myHistoryActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getMyHistoryList() {
        // Requests page myHistoryActivity.page with 10 records per page.
        HttpClients.subscribe(HttpClients.apiStore().gerUserHistoryList(myHistoryActivity.page, 10),
                new DefaultSubscriber<MyHistoryBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the request starts; onNext and onCompleted
                        // both close it and end the refresh animation.
                        myHistoryActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(MyHistoryBean myHistorybean) {
                        super.onCompleted();
                        myHistoryActivity.stopLoadingDialog();
                        myHistoryActivity.prs_my_history.onRefreshComplete();
                        if (myHistorybean == null) {
                            return;
                        }

                        // Pull-up is turned off on the last page: with pages 3, current 3 leaves
                        // only pull-down, while current 2 keeps both directions.
                        if (myHistorybean.getCurrent() >= myHistorybean.getPages()) {
                            myHistoryActivity.prs_my_history.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            myHistoryActivity.prs_my_history.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        myHistoryActivity.historyList.addAll(myHistorybean.getRecords());
                        // The adapter is created on the first successful response and set on the
                        // RecyclerView; later responses only notify it, since it already holds
                        // historyList.
                        if (myHistoryActivity.historyAdapter == null) {

                            myHistoryActivity.historyAdapter = new MyHistoryAdapter(myHistoryActivity, myHistoryActivity.historyList);
                            myHistoryActivity.rv_my_history.setAdapter(myHistoryActivity.historyAdapter);
                        } else {
                            myHistoryActivity.historyAdapter.notifyDataSetChanged();
                        }

                        // The empty view shows only when no records are loaded at all, counting
                        // earlier pages.
                        if (myHistoryActivity.historyList.size() <= 0) {
                            myHistoryActivity.ell_my_history_empty.setVisibility(View.VISIBLE);
                        } else {
                            myHistoryActivity.ell_my_history_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        myHistoryActivity.stopLoadingDialog();
                        myHistoryActivity.prs_my_history.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again; page never drops below 1 here.
                        if (myHistoryActivity.page > 1) {
                            myHistoryActivity.page--;
                        }
                    }
                }
        );
    }

}
