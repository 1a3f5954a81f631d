/*
 * Drives the friend feed screen. It loads pages of feed messages, toggles likes, deletes messages,
 * and posts or removes comments, each through an HttpClients subscription whose callbacks write
 * straight into FindFragment's public fields. The fragment owns the shared state: page,
 * friendList, friendAdapter, currentOperationPosition and the pull-to-refresh widget. The
 * presenter reads and changes that state in place, and creates the adapter on the first successful
 * load; later loads only notify it. Operations that take a list position look up friendList at
 * request time and index it again when the response arrives.
 */
package cn.drabevio.daxue.modules.friend;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.adapter.friend.MyFriendAdapter;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * ==================presenter业务===================
 */
public class FindPresenter implements FindContract.Presenter {

    /**
     * The fragment whose fields this presenter reads and writes directly; it holds the page
     * number, the list and the adapter that every callback below touches.
     */
    private FindFragment mView;

    public FindPresenter(FindFragment mView) {
        this.mView = mView;
    }

    /**
     * There is nothing to prepare here; loading starts only when getMyFriendMessageList is called.
     */
    @Override
    public void start() {

    }

    /**
     * 获取我的朋友圈的内容
     */
    @Override
    public void getMyFriendMessageList() {
        // Requests the page currently in mView.page. Results are appended to friendList, so the
        // caller must set page and clear the list for a refresh before calling.
        HttpClients.subscribe(HttpClients.apiStore().getFrendMessageList(1, mView.page), new DefaultSubscriber<FriendMessageEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity friendMessageEntity) {
                // The dialog and the refresh spinner are closed before the null check, so a null
                // body still clears the loading UI.
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.prs_my_friend.onRefreshComplete();
                if (friendMessageEntity == null) return;
                // Load-more is disabled on the last page. For example, current 3 of 3 pages gives
                // PULL_FROM_START only, while current 2 of 3 keeps BOTH.
                if (friendMessageEntity.getCurrent() >= friendMessageEntity.getPages()) {
                    mView.prs_my_friend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mView.prs_my_friend.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // This appends rather than replaces, so a pull-down refresh depends on friendList
                // having been cleared beforehand.
                mView.friendList.addAll(friendMessageEntity.getRecords());
                // The adapter is built once and bound to the same friendList instance, so later
                // appends appear through notifyDataSetChanged alone.
                if (mView.friendAdapter == null) {
                    mView.friendAdapter = new MyFriendAdapter(mView, mView.friendList);
                    mView.rv_my_friend.setAdapter(mView.friendAdapter);
                } else {
                    mView.friendAdapter.notifyDataSetChanged();
                }
                // The empty placeholder depends on the whole accumulated list, not just this page;
                // it shows only when no items have loaded at all.
                if (mView.friendList.size() <= 0) {
                    mView.ell_my_friend_empty.setVisibility(View.VISIBLE);
                } else {
                    mView.ell_my_friend_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.prs_my_friend.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes a pull-up's page++ so the next pull-up asks for the same page again. Page
                // is never lowered below 1.
                if (mView.page > 1) {
                    mView.page--;
                }
            }
        });
    }

    /**
     * 点赞？取消
     *
     * @param position
     */
    @Override
    public void addOrCancleLaudMessage(int position) {
        // An item counts as liked only when its isLike string equals "1". Any other value, null
        // included, goes to addLaudMessage.
        if (TextUtils.equals(mView.friendList.get(position).getIsLike(), "1")) {
            cancleLaudMessage(position);
        } else {
            addLaudMessage(position);
        }
    }

    /**
     * 点赞
     *
     * @param position
     */
    @Override
    public void addLaudMessage(int position) {
        // The message id is read now, and the response handler indexes friendList by the same
        // position again.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(1, mView.friendList.get(position).getMessageId()), new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity.RecordsBean.LikesBean likesBean) {
                super.onCompleted();
                mView.stopLoadingDialog();
                if (likesBean == null) return;
                // The liked state is patched locally instead of reloading the feed.
                mView.friendList.get(position).setIsLike("1");
                // When the item has no likes list to add to, the whole feed is reloaded through
                // the fragment's pull-down refresh instead.
                if (mView.friendList.get(position).getLikes() == null) {
                    mView.onPullDownToRefresh(null);
                    return;
                }
                mView.friendList.get(position).getLikes().add(likesBean);
                mView.friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }
        });
    }

    /**
     * 取消赞
     *
     * @param position
     */
    @Override
    public void cancleLaudMessage(int position) {
        HttpClients.subscribe(HttpClients.apiStore().cancleLaudMessage(1, mView.friendList.get(position).getMessageId()), new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity.RecordsBean.LikesBean likesBean) {
                super.onCompleted();
                mView.stopLoadingDialog();
                if (likesBean == null) return;
                // Clears the liked flag, then removes the first like whose user id matches the
                // returned one. The loop stops after one removal so the indexes do not shift under
                // it.
                mView.friendList.get(position).setIsLike("0");
                for (int i = 0; i < mView.friendList.get(position).getLikes().size(); i++) {
                    if (mView.friendList.get(position).getLikes().get(i).getUserId() == likesBean.getUserId()) {
                        mView.friendList.get(position).getLikes().remove(i);
                        break;
                    }
                }
                mView.friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }
        });
    }

    /**
     * 删除朋友圈内容
     *
     * @param position
     */
    @Override
    public void deleteFriendMessage(int position) {
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessage(mView.friendList.get(position).getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(String s) {
                super.onCompleted();
                mView.stopLoadingDialog();
                // Any non-null response string is taken as success, and the entry at the captured
                // position is removed.
                if (s == null) return;
                mView.friendList.remove(position);
                mView.friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }
        });
    }

    /**
     * 发布回复
     *
     * @param commentContent
     * @param appUserId
     * @param messageId
     * @param appUserId1
     * @param userId
     */
    @Override
    public void sendUserComment(String commentContent, int appUserId, int messageId, int appUserId1, int userId) {
        // The dialog is opened before subscribing instead of in onStart; onNext and onError are
        // the places that close it.
        mView.showLoadingDialog();
        // The API call takes userId first, then the content, appUserId, messageId and appUserId1,
        // which is a different order from this method's parameters.
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(userId, commentContent, appUserId, messageId, appUserId1), new DefaultSubscriber<FriendMessageEntity.RecordsBean.CommentBean>() {
            @Override
            public void onNext(FriendMessageEntity.RecordsBean.CommentBean commentBean) {
                mView.stopLoadingDialog();
                if (commentBean == null) return;
                // Uses the fragment's currentOperationPosition as it is at response time; -1 or an
                // index past the list skips the local update.
                if (mView.currentOperationPosition == -1 || mView.currentOperationPosition >= mView.friendList.size())
                    return;
                // Same fallback as for likes: with no comment list to append to, the feed is
                // reloaded.
                if (mView.friendList.get(mView.currentOperationPosition).getComment() == null) {
                    mView.onPullDownToRefresh(null);
                    return;
                }
                mView.friendList.get(mView.currentOperationPosition).getComment().add(commentBean);
                mView.friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.stopLoadingDialog();
            }
        });
    }

    /**
     * 删除评论
     *
     * @param currentOperationPosition
     * @param deleteCommentPosition
     */
    @Override
    public void deleteFriendComment(int currentOperationPosition, int deleteCommentPosition) {
        mView.showLoadingDialog();
        // Both ids come from the two positions at request time: the comment id from the comment
        // list and the message id from the feed item.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessageComment(mView.friendList.get(currentOperationPosition).getComment().get(deleteCommentPosition).getCommentId(), mView.friendList.get(currentOperationPosition).getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                mView.stopLoadingDialog();
                if (s == null) return;
                // The server's string is toasted before the bounds check, so it still shows when
                // the position is no longer valid.
                ToastUtil.showShort(s);
                if (currentOperationPosition == -1 || currentOperationPosition >= mView.friendList.size())
                    return;
                // The comment is removed by its index, deleteCommentPosition, captured when the
                // request was made.
                mView.friendList.get(currentOperationPosition).getComment().remove(deleteCommentPosition);
                mView.friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.stopLoadingDialog();
            }
        });
    }
}
