/*
 * Fetches one page of goods purchases for the fragment's liveId and renders it by writing directly
 * into the fragment's fields. onStart shows the loading dialog, onNext appends the page and
 * updates list and empty-state visibility, onCompleted hides the dialog and ends the refresh
 * animation, and onError rolls back the page counter.
 */
package cn.drabevio.daxue.modules.live.review.sell;

import android.view.View;

import cn.drabevio.daxue.adapter.live.LiveSellAdapter;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;

import java.util.List;

public class LIveSellPresenter implements LIveSellContract.Presenter {

    /**
     * Held as the concrete fragment because the callbacks read and write its package-private
     * fields and page.
     */
    private final LIveSellFragment mView;

    public LIveSellPresenter(LIveSellFragment mView) {
        this.mView = mView;
    }

    @Override
    public void getLiveBuyGoodsLists() {
        // The page size is fixed at 10 here, while page comes from the fragment.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveBuyGoodsList(
                mView.liveId, mView.page, 10),
                new DefaultSubscriber<List<CommentEntity>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(List<CommentEntity> entity) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_live_fans.onRefreshComplete();
                        // A null result leaves the list unchanged; the adapter wraps fansLists
                        // itself, so appended rows appear after notifyDataSetChanged.
                        if (mView.nslv_live_fans != null && entity != null) {
                            mView.fansLists.addAll(entity);
                            if (mView.sellAdapter == null) {
                                mView.sellAdapter = new LiveSellAdapter(mView.getActivity(), mView.fansLists);
                                mView.nslv_live_fans.setAdapter(mView.sellAdapter);
                            } else {
                                mView.sellAdapter.notifyDataSetChanged();
                            }
                            if (mView.fansLists.size() <= 0) {
                                mView.nslv_live_fans.setVisibility(View.GONE);
                                mView.ell_live_fans_empty.setVisibility(View.VISIBLE);
                            } else {
                                mView.nslv_live_fans.setVisibility(View.VISIBLE);
                                mView.ell_live_fans_empty.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_live_fans.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from a failed pull-up so the same page is requested
                        // next time; page 1 is never lowered. Example: page goes from 2 to 3, the
                        // request fails, page returns to 2, and the next pull-up asks for page 3
                        // again.
                        if (mView.page > 1) {
                            mView.page--;
                        }
                    }
                });
    }

    @Override
    public void start() {

    }
}
