/*
 * Loads one page of the user's comments and writes the result straight into MyCommentActivity's
 * fields and views. The page to fetch is read from the activity's page field at call time, so the
 * activity must set it before each call. Each result decides whether pulling up stays possible and
 * appends its records. It also shows the empty view when the list is still empty.
 */
package cn.drabevio.daxue.modules.me.comment;

import android.view.View;

import cn.drabevio.daxue.beans.friend.MessageLandEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class MyCommentPresenter implements MyCommentContract.Presenter {

    private MyCommentActivity mActivity;

    public MyCommentPresenter(MyCommentActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void getMyCommentList() {
        HttpClients.subscribe(HttpClients.apiStore().getMyMessageCommentList(mActivity.page), new DefaultSubscriber<MessageLandEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is shown when the subscription starts and closed in both
                // onNext and onCompleted.
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(MessageLandEntity messageLandEntity) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_comment.onRefreshComplete();
                // A null body still ends the refresh and the loading above, but leaves the list
                // and the mode untouched.
                if (messageLandEntity == null) return;

                // Pulling up is turned off once the current page reaches the total; for example,
                // current 3 of 3 pages gives PULL_FROM_START only, as does current 1 with 0 pages.
                if (messageLandEntity.getCurrent() >= messageLandEntity.getPages()) {
                    mActivity.prs_my_comment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_my_comment.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mActivity.commentList.addAll(messageLandEntity.getRecords());

                // The adapter is created once, on the first non-null result, over commentList
                // itself.
                if (mActivity.historyAdapter == null) {
                    mActivity.historyAdapter = new MyCommentAdapter(mActivity, mActivity.commentList);
                    mActivity.nslv_my_comment.setAdapter(mActivity.historyAdapter);
                } else {
                    mActivity.historyAdapter.notifyDataSetChanged();
                }

                if (mActivity.commentList.size() <= 0) {
                    mActivity.ell_my_comment_empty.setVisibility(View.VISIBLE);

                } else {
                    mActivity.ell_my_comment_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_comment.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the increment from a failed pull-up so the next attempt asks for the same
                // page; page 1 is never lowered.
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
