/*
 * Sends a comment built from the activity's fields and text box and shows a loading dialog during
 * the request. On a non-null result it hands the comment back to the caller and closes the screen.
 */
package cn.drabevio.daxue.modules.friend.comment;

import android.content.Intent;

import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class PublishCommentPresenter implements PublishCommentContract.Presenter {

    private PublishCommentActivity mActivity;

    public PublishCommentPresenter(PublishCommentActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void sendMyMeaasge() {

        String content = mActivity.et_publish_commend_content.getText().toString().trim();

        mActivity.showLoadingDialog();

        // Argument order is commType, content, messageId, toUid, toCommentId.
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(
                        mActivity.commType,
                        content,
                        mActivity.messageId,
                        mActivity.toUid,
                        mActivity.toCommentId)
                , new DefaultSubscriber<FriendMessageEntity.RecordsBean.CommentBean>() {

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.CommentBean entity) {
                        mActivity.stopLoadingDialog();
                        // The dialog is already stopped, so a null result just leaves the screen
                        // open for another try.
                        if (entity == null)
                            return;

                        Intent  intent = new Intent();
                        intent.putExtra("result", entity);
                        // Result code 1002 carries the created comment under "result" for the
                        // launching screen.
                        mActivity.setResult(1002,intent);
                        mActivity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The dialog is closed on failure too, and the screen stays open.
                        mActivity.stopLoadingDialog();
                    }
                });


    }
}
