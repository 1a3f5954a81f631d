/*
 * Loads one page of document search results for DataSearchActivity, ten records per request, using
 * the activity's searchKeywords and page fields as the query. Results are appended to the
 * activity's dataList, so callers clear it and reset page before a new search. Each response also
 * decides whether load-more stays enabled. A failed request rolls page back so the same page is
 * asked for again.
 */
package cn.drabevio.daxue.modules.home.download.search;

import android.view.View;

import cn.drabevio.daxue.adapter.home.DataDownloadAdapter;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class DataSearchPresenter implements DataSearchContract.Presenter {

    private final DataSearchActivity searchActivity;

    public DataSearchPresenter(DataSearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getDataSearchList() {
        // The request is built from the activity's fields at call time, so any change to page or
        // searchKeywords must come before this call.
        HttpClients.subscribe(HttpClients.apiStore().getDataSearchList(searchActivity.searchKeywords, searchActivity.page, 10),
                new DefaultSubscriber<DataDownloadBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        searchActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(DataDownloadBean data) {
                        searchActivity.stopLoadingDialog();
                        searchActivity.prs_course_search_result.onRefreshComplete();
                        if (data != null && data.getRecords() != null) {
                            // End-of-paging test: with current 3 of 3 pages only pull-down
                            // remains; with current 2 of 3 both directions stay enabled.
                            if (data.getCurrent() >= data.getPages()) {//若当前页数不小于总页数，则说明到了末尾
                                //数据已全部加载完毕，只保留下拉刷新
                                searchActivity.prs_course_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {//若数据未全部加载完，则恢复
                                searchActivity.prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            searchActivity.prs_course_search_result.setVisibility(View.VISIBLE);
                            // New records are appended and never replace the list; an empty first
                            // page leaves dataList empty, so the empty layout is shown.
                            searchActivity.dataList.addAll(data.getRecords());
                            if (searchActivity.dataList.size() <= 0) {
                                searchActivity.ell_course_search_empty.setVisibility(View.VISIBLE);
                            } else {
                                searchActivity.ell_course_search_empty.setVisibility(View.GONE);
                            }
                            // The adapter is built once over searchActivity.dataList and set on
                            // the list; later pages only notify it.
                            if (searchActivity.dataDownloadAdapter == null) {
                                searchActivity.dataDownloadAdapter = new DataDownloadAdapter(searchActivity, searchActivity.dataList);
                                searchActivity.nslv_course_search_result.setAdapter(searchActivity.dataDownloadAdapter);
                            } else {
                                searchActivity.dataDownloadAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Repeats the cleanup from onNext, so the dialog and the refresh indicator
                        // also end when the stream completes.
                        searchActivity.stopLoadingDialog();
                        searchActivity.prs_course_search_result.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from a pull-up so the failed page is requested
                        // again; page is never taken below 1.
                        if (searchActivity.page > 1) {
                            searchActivity.page--;
                        }
                    }
                });
    }
}
