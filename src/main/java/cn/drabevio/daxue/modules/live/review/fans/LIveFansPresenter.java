/*
 * Loads fans pages and sends the follow-all request for the fragment, writing the results straight
 * into its fields. getLiveFansLists shows a loading dialog at the start. On success it closes the
 * dialog, ends the refresh animation, appends the page to fansLists, creates or notifies the
 * adapter, and switches between the list and the empty layout. On failure it steps page back.
 * allConcernsLiveFans sends the live id. A non-null response marks is_focus_all as "1", recolours
 * the button, clears the list and reloads from page 1.
 */
package cn.drabevio.daxue.modules.live.review.fans;

import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveFansAdapter;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;

import java.util.List;

public class LIveFansPresenter implements LIveFansContract.Presenter {
    private final LIveFansFragment mView;


    public LIveFansPresenter(LIveFansFragment mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }


    @Override
    public void getLiveFansLists() {

        // Sends a page size of 10 and the fragment's page as it stands at call time, so callers
        // set page before calling.
        LiveHttpClients.subscribe(
                LiveHttpClients.liveService().getLiveFansList(mView.liveId, mView.page, 10)
                , new DefaultSubscriber<List<CommentEntity>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(List<CommentEntity> lists) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_live_fans.onRefreshComplete();

                        // Both early returns come after the dialog and refresh animation are
                        // stopped, so neither is left showing.
                        if (mView.nslv_live_fans == null) {
                            return;
                        }
                        if (lists == null) {
                            return;
                        }
                        mView.fansLists.addAll(lists);
                        if (mView.fansAdapter == null) {
                            mView.fansAdapter = new LiveFansAdapter(mView.getActivity(), mView.fansLists);
                            mView.nslv_live_fans.setAdapter(mView.fansAdapter);

                        } else {
                            mView.fansAdapter.notifyDataSetChanged();

                        }
                        // Checked after appending, so only an empty first load shows the empty
                        // layout. This branch toggles the list itself and leaves the
                        // pull-to-refresh container visible.
                        if (mView.fansLists.size() <= 0) {
                            mView.nslv_live_fans.setVisibility(View.GONE);
                            mView.ell_live_fans_empty.setVisibility(View.VISIBLE);
                        } else {
                            mView.nslv_live_fans.setVisibility(View.VISIBLE);
                            mView.ell_live_fans_empty.setVisibility(View.GONE);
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
                        // Example: page went from 1 to 2 for a pull-up and the request failed, so
                        // page goes back to 1; page 1 is never lowered to 0.
                        if (mView.page > 1) {
                            mView.page--;
                        }
                    }
                });

    }

    @Override
    public void allConcernsLiveFans() {
        LiveHttpClients.subscribe(
                LiveHttpClients.liveService().allConcernsLiveFans(
                        mView.liveId)
                , new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object object) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // A null response only closes the dialog, so is_focus_all and the button
                        // stay as they were and the button can be clicked again.
                        if (object!=null){
                            // Set before reloading so that any click that arrives while the reload
                            // runs is already ignored by the fragment's onClick.
                            mView.is_focus_all = "1";
                            mView.tv_live_fans_all_concerns.setTextColor(mView.getResources().getColor(R.color.color_C2));
                            // The list is cleared, the adapter notified and page reset before
                            // getLiveFansLists, because that call appends to fansLists and reads
                            // page when it builds the request.
                            mView.fansLists.clear();
                            if (mView.fansAdapter != null) {
                                mView.fansAdapter.notifyDataSetChanged();
                            }
                            mView.page =1;
                            getLiveFansLists();
                        }

                    }

                    // Closes the dialog once the follow-all request has finished; the reload
                    // started in onNext opens and closes its own dialog.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

}
