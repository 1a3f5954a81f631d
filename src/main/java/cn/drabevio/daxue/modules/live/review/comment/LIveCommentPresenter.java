/*
 * Fetches one page of live room comments through LiveHttpClients and applies the result straight
 * to the fragment's fields. Each request shows a loading dialog when it starts. On success it
 * closes the dialog, ends the refresh animation, appends the page to commentLists and then either
 * creates the adapter or notifies it. It then shows the empty layout or the scroll view, depending
 * on whether any comments are held. On failure it steps page back.
 */
package cn.drabevio.daxue.modules.live.review.comment;

import android.view.View;

import cn.drabevio.daxue.adapter.live.LiveCommentAdapter;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;

import java.util.List;

public class LIveCommentPresenter implements LIveCommentContract.Presenter {
    private final LIveCommentFragment mView;


    public LIveCommentPresenter(LIveCommentFragment mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }


    @Override
    public void getLiveCommentLists() {

        // Sends a page size of 10 and the fragment's page as it stands at call time, so callers
        // must set page before calling.
        LiveHttpClients.subscribe(
                LiveHttpClients.liveService().getLiveCommentList(mView.liveId, "1,2,3,4", mView.page, 10)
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
                        mView.prs_live_comment.onRefreshComplete();

                        // Both early returns come after the dialog and refresh animation are
                        // stopped, so the UI never stays stuck in a loading state.
                        if (mView.nslv_live_comment == null) {
                            return;
                        }
                        if (lists == null) {
                            return;
                        }
                        mView.commentLists.addAll(lists);
                        if (mView.liveCommentAdapter == null) {
                            mView.liveCommentAdapter = new LiveCommentAdapter(mView.getActivity(), mView.commentLists);
                            mView.nslv_live_comment.setAdapter(mView.liveCommentAdapter);

                        } else {
                            mView.liveCommentAdapter.notifyDataSetChanged();

                        }
                        // Checked after appending, so an empty first page shows the empty layout,
                        // while an empty later page keeps the earlier rows on screen.
                        if (mView.commentLists.size() <= 0) {
                            mView.prs_live_comment.setVisibility(View.GONE);
                            mView.ell_live_comment_empty.setVisibility(View.VISIBLE);
                        } else {
                            mView.prs_live_comment.setVisibility(View.VISIBLE);
                            mView.ell_live_comment_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_live_comment.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Example: a pull-up raised page from 2 to 3 and the request failed, so
                        // page goes back to 2; a failed page 1 stays at 1.
                        if (mView.page > 1) {
                            mView.page--;
                        }
                    }
                });
    }
}
