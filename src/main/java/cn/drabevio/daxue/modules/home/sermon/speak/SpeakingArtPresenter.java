/*
 * Loads one page of speaking categories for SpeakingArtActivity and writes the result straight
 * into that activity's fields and widgets. getSpeakingClassify reads the activity's page and asks
 * for ten items. It appends them to classifyList and sets the pull-to-refresh mode by whether more
 * pages remain. It builds the adapter once, then only refreshes it. On error the page counter
 * steps back, so the next pull asks for the same page again.
 */
package cn.drabevio.daxue.modules.home.sermon.speak;

import android.view.View;

import cn.drabevio.daxue.adapter.home.SpeakingArtAdapter;
import cn.drabevio.daxue.beans.home.SpeakingClassifyBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * 演讲艺术分类
 */
public class SpeakingArtPresenter implements SpeakingArtContract.Presenter {

    /**
     * Shared state with the activity: the presenter reads page and changes classifyList, the
     * adapter field and the views, so these must be set up before a request starts.
     */
    private SpeakingArtActivity mActivity;

    public SpeakingArtPresenter(SpeakingArtActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getSpeakingClassify() {
        // The page size is fixed at 10, and the activity's page value is read at call time, so it
        // has to be updated before this is called.
        HttpClients.subscribe(HttpClients.apiStore().getSpeakingClassify(mActivity.page, 10), new DefaultSubscriber<SpeakingClassifyBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(SpeakingClassifyBean records) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_speaking_art.onRefreshComplete();
                if (records == null) {
                    return;
                }
                // Example: current 3 of pages 3 leaves only pull-down refresh, while current 2 of
                // 3 also turns on pull-up loading.
                if (records.getCurrent() >= records.getPages()) {//没有更多数据了
                    mActivity.prs_speaking_art.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_speaking_art.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (records.getRecords() != null) {
                    // Records are appended and never replace what is there, so a refresh has to
                    // clear classifyList before it requests page 1.
                    mActivity.classifyList.addAll(records.getRecords());
                }
                // The adapter is built on the first successful page and kept. Later pages only
                // notify it, because it holds the same list object.
                if (mActivity.speakingArtAdapter == null) {
                    mActivity.speakingArtAdapter = new SpeakingArtAdapter(mActivity, mActivity.classifyList);
                    mActivity.rv_speaking_art.setAdapter(mActivity.speakingArtAdapter);
                } else {
                    mActivity.speakingArtAdapter.notifyDataSetChanged();
                }
                mActivity.ell_speaking_art_empty.setVisibility(mActivity.classifyList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_speaking_art.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps page back by one and never below 1, so a failed later page is requested
                // again on the next pull.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }
}
