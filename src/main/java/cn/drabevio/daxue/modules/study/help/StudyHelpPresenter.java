/*
 * Loads one page of help records, 10 at a time, for StudyHelpActivity and writes the result
 * straight into the activity's public and package fields. In onNext it ends the refresh gesture
 * and picks the refresh mode from current versus total pages. It then appends the records, creates
 * the adapter on first use or notifies it afterwards, and swaps between the list and the empty
 * layout. onError undoes a pull-up page increment so that retrying requests the same page.
 */
package cn.drabevio.daxue.modules.study.help;

import android.view.View;

import cn.drabevio.daxue.adapter.study.StudyHelpAdapter;
import cn.drabevio.daxue.beans.study.StudyHelpEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class StudyHelpPresenter implements StudyHelpContract.Presenter {

    /**
     * Typed as the concrete activity rather than the contract View, because the callbacks read its
     * fields.
     */
    private final StudyHelpActivity mActivity;

    public StudyHelpPresenter(StudyHelpActivity view) {
        this.mActivity = view;
    }


    /**
     * 获取帮助列表
     */
    @Override
    public void getStudyHelpList() {
        // mActivity.page is read when the call is built, so the activity must set page before
        // calling this method.
        HttpClients.subscribe(HttpClients.apiStore().getStudyHelpList
                        (mActivity.page,10)
                , new DefaultSubscriber<StudyHelpEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(StudyHelpEntity data) {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        // The refresh indicator is stopped before the null check, so even a null
                        // body ends the pull gesture.
                        mActivity.prs_daily_sermon.onRefreshComplete();
                        if (data == null)
                            return;
                        // For example, current 2 of 3 pages gives BOTH, which allows a pull-up,
                        // while current 3 of 3 leaves pull-down only.
                        if (data.getCurrent() >= data.getPages()) {
                            mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mActivity.studyHelpLists.addAll(data.getRecords());
                        if (mActivity.studyHelpLists != null) {
                            // The adapter is created once over the whole list; later responses only
                            // notify it.
                            if (mActivity.rv_daily_sermon.getAdapter() == null) {
                                mActivity.rv_daily_sermon.setAdapter(new StudyHelpAdapter(mActivity,mActivity.studyHelpLists));
                            } else {
                                mActivity.rv_daily_sermon.getAdapter().notifyDataSetChanged();
                            }
                        }
                        // An empty accumulated list shows the empty layout and hides the
                        // RecyclerView; otherwise the reverse.
                        if (mActivity.studyHelpLists == null || mActivity.studyHelpLists.size() <= 0) {
                            mActivity.ell_course_study_ranking_empty.setVisibility(View.VISIBLE);
                            mActivity.rv_daily_sermon.setVisibility(View.GONE);
                        } else {
                            mActivity.ell_course_study_ranking_empty.setVisibility(View.GONE);
                            mActivity.rv_daily_sermon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        mActivity.prs_daily_sermon.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Reverting the increment from onPullUpToRefresh means the next pull-up
                        // retries that page. Page 1 is never lowered.
                        if (mActivity.page > 1) {
                            mActivity.page--;
                        }
                    }
                });
    }


    @Override
    public void start() {

    }
}
