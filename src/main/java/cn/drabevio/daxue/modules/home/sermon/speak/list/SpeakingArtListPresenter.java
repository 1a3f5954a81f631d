/*
 * Fetches one page of ten speeches for the activity's categoryId and page, then updates the
 * activity's views directly. Each response ends the loading dialog and the refresh animation and
 * sets the pull mode from the current and total page counts. It then appends the records to the
 * activity's list and either creates the adapter on first use or notifies it. The empty view
 * replaces the list whenever the accumulated list is empty. On failure the page number is stepped
 * back.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.list;

import android.view.View;

import cn.drabevio.daxue.adapter.home.SpeakingArtListAdapter;
import cn.drabevio.daxue.beans.home.SpeakingClassifyListBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * 演讲列表
 */
public class SpeakingArtListPresenter implements SpeakingArtListContract.Presenter {


    private SpeakingArtListActivity mActivity;


    public SpeakingArtListPresenter(SpeakingArtListActivity mActivity) {
        this.mActivity = mActivity;


    }

    @Override
    public void start() {

    }

    @Override
    public void getSpeakingClassify() {

        HttpClients.subscribe(HttpClients.apiStore().getSpeakingClassifyList(mActivity.categoryId, mActivity.page, 10), new DefaultSubscriber<SpeakingClassifyListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown before each request; both onNext and onCompleted dismiss it.
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(SpeakingClassifyListBean records) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_daily_sermon.onRefreshComplete();
                if (records == null) {
                    return;
                }
                // Example: current 3 of 3 pages allows only pull-down, while current 1 of 3 pages
                // also enables pull-up.
                if (records.getCurrent() >= records.getPages()) {//无法继续下拉，没有更多数据了。
                    mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
                }


                // New items are appended and the adapter, created once over the whole list, is
                // notified, so page 2 shows the items of pages 1 and 2.
                mActivity.updateCourseLists.addAll(records.getRecords());
                if (mActivity.updateCourseLists != null) {
                    if (mActivity.rv_daily_sermon.getAdapter() == null) {
                        mActivity.rv_daily_sermon.setAdapter(new SpeakingArtListAdapter(mActivity, mActivity.updateCourseLists));
                    } else {
                        mActivity.rv_daily_sermon.getAdapter().notifyDataSetChanged();
                    }
                }
                // Checks the whole accumulated list, not just this page, so an empty later page
                // keeps the earlier items visible.
                if (mActivity.updateCourseLists == null || mActivity.updateCourseLists.size() <= 0) {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.VISIBLE);
                    mActivity.prs_daily_sermon.setVisibility(View.GONE);
                } else {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.GONE);
                    mActivity.prs_daily_sermon.setVisibility(View.VISIBLE);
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
                // Page never drops below 1. For example, a failed page 3 request leaves page at 2,
                // so the next pull-up asks for page 3 again.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });


    }
}
