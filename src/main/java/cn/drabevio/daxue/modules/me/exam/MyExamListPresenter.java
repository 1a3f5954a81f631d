/*
 * Fetches one page of ten exam records for the page number held by MyExamListActivity, then
 * updates that activity's list, adapter, refresh mode and empty view. Because the presenter works
 * directly on the activity's fields, it has to be built after those views are found. A loading
 * dialog appears when the subscription starts and is stopped when a result arrives or the request
 * completes.
 */
package cn.drabevio.daxue.modules.me.exam;

import android.view.View;

import cn.drabevio.daxue.beans.mine.MyExamListEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class MyExamListPresenter implements MyExamListContract.Presenter {

    private MyExamListActivity mActivity;

    public MyExamListPresenter(MyExamListActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getMyExamList() {
        // The page is read at call time, so callers set page before calling; the page size is
        // fixed at 10.
        HttpClients.subscribe(HttpClients.apiStore().getMyExamList(mActivity.page, 10),
                new DefaultSubscriber<MyExamListEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(MyExamListEntity exameList) {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        mActivity.prs_my_exat_list.onRefreshComplete();
                        // The dialog and the refresh indicator stop before the null check, so a
                        // null body ends the spinner but leaves the list, the mode and the empty
                        // view as they were.
                        if (exameList == null) return;
                        // When current is at or beyond pages, for example page 3 of 3, pull-up is
                        // turned off; otherwise both directions stay enabled.
                        if (exameList.getCurrent() >= exameList.getPages()) {
                            mActivity.prs_my_exat_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mActivity.prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        /**
                         * 加载的数据
                         */
                        mActivity.exameLists.addAll(exameList.getRecords());
                        // The first page creates and attaches the adapter; later pages only notify
                        // it, which works because it shares the exameLists instance.
                        if (mActivity.historyAdapter == null) {
                            mActivity.historyAdapter = new MyExamListAdapter(mActivity, mActivity.exameLists);
                            mActivity.nslv_my_exat_list.setAdapter(mActivity.historyAdapter);
                        } else {
                            mActivity.historyAdapter.notifyDataSetChanged();
                        }

                        // The empty view depends on the whole merged list, so it shows only when
                        // there are no rows at all, such as a first page with zero records.
                        if (mActivity.exameLists.size() <= 0) {
                            mActivity.ell_my_exat_list_empty.setVisibility(View.VISIBLE);
                        } else {
                            mActivity.ell_my_exat_list_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        mActivity.prs_my_exat_list.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the pull-up increment so the next attempt asks for the same page
                        // again; page 1 is never lowered.
                        if (mActivity.page > 1) {
                            mActivity.page--;
                        }
                    }
                });
    }
}
