/*
 * Loads one page of exam analysis and writes the result straight into the activity's fields and
 * views. Each call reads paperOrderId and page from the activity, requests 10 records, and shows a
 * loading dialog when it starts. On success it appends the records, updates the score and the
 * empty view, and sets the pull mode by whether the last page has been reached. On error the page
 * counter steps back so a retry asks for the same page again.
 */
package cn.drabevio.daxue.modules.me.exam.analyze;

import android.view.View;

import cn.drabevio.daxue.beans.mine.MyExamAnalyzeNewEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * 描述：    考试解析
 */

public class MyExamAnalyzePresenter implements MyExamAnalyzeContract.Presenter {
    private MyExamAnalyzeActivity mActivity;

    public MyExamAnalyzePresenter(MyExamAnalyzeActivity mActivity) {
        super();
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
    }

    @Override
    public void getMyExamAnalyzeList() {
        // Page size is fixed at 10, and the page number is whatever the activity holds at call
        // time, so the activity sets page before calling.
        HttpClients.subscribe(HttpClients.apiStore().getMyExamAnalyze(mActivity
                .paperOrderId, mActivity.page, 10), new DefaultSubscriber<MyExamAnalyzeNewEntity>() {

            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(MyExamAnalyzeNewEntity bean) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_exat_list.onRefreshComplete();
                if (bean == null) {
                    return;
                }
                // When the current page is at or past the page count, e.g. current 3 of 3 pages,
                // only pull-down stays enabled; otherwise pull-up remains on for the next page.
                if (bean.getPage().getCurrent() >= bean.getPage().getPages()) {
                    mActivity.prs_my_exat_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_my_exat_list.setMode(PullToRefreshBase.Mode.BOTH);
                }

                mActivity.tv_myexam_corrent_score.setText(bean.getTotalScore());
                // Appends rather than replaces; pull-down empties the list first, so a fresh page
                // 1 starts it over.
                mActivity.questionsLists.addAll(bean.getPage().getRecords());
                // The adapter is built once with the first response's order status; later
                // responses only trigger a notify and keep that status.
                if (mActivity.historyAdapter == null) {
                    mActivity.historyAdapter = new MyExamAnalyzeAdapter(mActivity, mActivity
                            .questionsLists, bean.getPaperOrderStatus());
                    mActivity.rv_exam_analyze_answer_options.setAdapter(mActivity.historyAdapter);
                } else {
                    mActivity.historyAdapter.notifyDataSetChanged();
                }
                // The empty view shows only when no records have arrived across all loaded pages.
                if (mActivity.questionsLists.size() > 0) {
                    mActivity.ell_my_exat_list_empty.setVisibility(View.GONE);
                } else {
                    mActivity.ell_my_exat_list_empty.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onCompleted() {
                super.onCompleted();
                // Also dismisses the dialog and ends the refresh spinner here, as onNext does on
                // its own.
                mActivity.stopLoadingDialog();
                mActivity.prs_my_exat_list.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps back after a failed pull-up so the next pull-up asks for the same page;
                // page never drops below 1.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }

}
