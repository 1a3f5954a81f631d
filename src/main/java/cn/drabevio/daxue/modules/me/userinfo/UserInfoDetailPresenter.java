/*
 * Loads another user's profile data over HTTP and writes it straight into the fields and views of
 * UserInfoDetailActivity. It also sends likes, comments and comment deletions for that user's
 * posts. Each request goes through HttpClients.subscribe with a DefaultSubscriber whose callbacks
 * show or hide the activity's loading dialog and update the activity's shared lists (ideaList,
 * historyList) and their adapters. The activity's userId, dataType and page fields decide what is
 * requested and how it is shown. The like and comment methods index into ideaList by position, so
 * those positions must be valid in that list when the methods are called.
 */
package cn.drabevio.daxue.modules.me.userinfo;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.beans.user.UserInfoDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.friend.history.MyHistoryAdapter;
import cn.drabevio.daxue.modules.friend.idea.UserInfoMessageAdapter;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

/**
 * 功能： 用户详情接口
 **/
public class UserInfoDetailPresenter implements UserInfoDetailContract.Presenter {
    /**
     * Holds the concrete activity rather than the contract's view, because every callback reads
     * and writes the activity's public fields and widgets directly.
     */
    private UserInfoDetailActivity mActivity;

    public UserInfoDetailPresenter(UserInfoDetailActivity activity) {
        mActivity = activity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getUserInfoDetail() {
        // userId, dataType and page are read from the activity when this call is made, so the
        // activity must set them first. dataType 1, 2 and 3 each fill a different panel. Any other
        // value still sets the avatar and name but leaves every list and panel unchanged.
        HttpClients.subscribe(HttpClients.apiStore()
                .getUserInfoForId(mActivity.userId, mActivity.dataType, mActivity.page), new DefaultSubscriber<UserInfoDetailBean>() {
            @Override
            public void onCompleted() {
                // Hides the dialog and ends the refresh here as well as in onNext, so the
                // pull-to-refresh spinner also stops on a stream that completes without delivering
                // a bean.
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_user_info_details.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls the page counter back after a failed request, so the next pull-up asks for
                // the same page again; for example, a failed page 3 leaves page at 2. Page 1 is
                // never lowered.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(UserInfoDetailBean userInfoDetailBean) {
                mActivity.stopLoadingDialog();
                mActivity.prs_user_info_details.onRefreshComplete();
                // A null bean leaves every view showing its previous content; only the loading
                // indicators were cleared above.
                if (userInfoDetailBean == null) {
                    return;
                }
                GlideUtil.loadUserAvatar(mActivity.iv_mine_head, userInfoDetailBean.getOtherUserInfo().getAvatar());
                mActivity.tv_mine_name.setText(userInfoDetailBean.getOtherUserInfo().getName());
                if (mActivity.dataType == 1) {
                    // With messageCurrent 3 and messagePages 3, only pull-down stays enabled, so
                    // no further page can be requested. With 2 of 3, Mode.BOTH also allows pull-up
                    // to load more.
                    if (userInfoDetailBean.getMessageCurrent() >= userInfoDetailBean
                            .getMessagePages()) {
                        mActivity.prs_user_info_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mActivity.prs_user_info_details.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mActivity.rv_user_info_message.setVisibility(View.VISIBLE);
                    mActivity.ll_user_study_record.setVisibility(View.GONE);
                    // New items are appended, not swapped in, so ideaList grows by one page per
                    // successful response.
                    mActivity.ideaList.addAll(userInfoDetailBean.getOtherUserMessageList());
                    // The adapter is created and attached only once; later pages reuse it and just
                    // notify it of the grown list.
                    if (mActivity.userInfoMessageAdapter == null) {
                        mActivity.userInfoMessageAdapter = new UserInfoMessageAdapter(mActivity, mActivity.ideaList);
                        mActivity.rv_user_info_message.setAdapter(mActivity.userInfoMessageAdapter);
                    } else {
                        mActivity.userInfoMessageAdapter.notifyDataSetChanged();
                    }

                    // Switches between the list and the empty placeholder, so a user with no items
                    // sees ell_user_info_empty instead of a blank list.
                    if (mActivity.ideaList.size() > 0) {
                        mActivity.ell_user_info_empty.setVisibility(View.GONE);
                        mActivity.rv_user_info_message.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.ell_user_info_empty.setVisibility(View.VISIBLE);
                        mActivity.rv_user_info_message.setVisibility(View.GONE);
                    }
                } else if (mActivity.dataType == 2) {
                    // Same paging rule as dataType 1, but driven by the user-list counters
                    // getUserCurrent and getUserPages.
                    if (userInfoDetailBean.getUserCurrent() >= userInfoDetailBean
                            .getUserPages()) {
                        mActivity.prs_user_info_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mActivity.prs_user_info_details.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mActivity.rv_user_info_message.setVisibility(View.VISIBLE);
                    mActivity.ll_user_study_record.setVisibility(View.GONE);
                    // The history adapter is attached to the same RecyclerView,
                    // rv_user_info_message, which replaces whichever adapter that view held
                    // before.
                    mActivity.historyList.addAll(userInfoDetailBean.getOtherUserStudyList());
                    if (mActivity.historyAdapter == null) {
                        mActivity.historyAdapter = new MyHistoryAdapter(mActivity, mActivity.historyList);
                        mActivity.rv_user_info_message.setAdapter(mActivity.historyAdapter);
                    } else {
                        mActivity.historyAdapter.notifyDataSetChanged();
                    }
                    if (mActivity.historyList.size() > 0) {
                        mActivity.ell_user_info_empty.setVisibility(View.GONE);
                        mActivity.rv_user_info_message.setVisibility(View.VISIBLE);
                    } else {
                        mActivity.ell_user_info_empty.setVisibility(View.VISIBLE);
                        mActivity.rv_user_info_message.setVisibility(View.GONE);
                    }
                } else if (mActivity.dataType == 3) {
                    // The study panel replaces the list, and pull-up is turned off because this
                    // data has no pages.
                    mActivity.rv_user_info_message.setVisibility(View.GONE);
                    mActivity.ll_user_study_record.setVisibility(View.VISIBLE);
                    mActivity.prs_user_info_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    // Divides the value by 60 and then by 60f, and shows the result with one
                    // decimal: 5400 becomes 90, then 1.5, so the text is "1.5".
                    mActivity.tv_user_study_study_time_l.setText(String.format("%.1f", userInfoDetailBean.getOtherUserStudyData().getMaxTime() / 60 / 60f));

                    // The histogram receives the raw records first; setAllColors then supplies its
                    // colors and bar drawables from the app resources.
                    mActivity.hv_user_study_data_duration.setData(userInfoDetailBean.getOtherUserStudyData().getRecords());
                    mActivity.hv_user_study_data_duration.setAllColors(
                            mActivity.getResources().getColor(R.color.color_99)
                            , mActivity.getResources().getColor(R.color.basic_blue)
                            , mActivity.getResources().getDrawable(R.drawable.bg_histogram_gradient_3)
                            , mActivity.getResources().getDrawable(R.drawable.bg_histogram_gradient_3)
                            , mActivity.getResources().getColor(R.color.color_99)
                            , mActivity.getResources().getColor(R.color.basic_blue)
                            , mActivity.getResources().getColor(R.color.color_00A5E7)
                    );

                    // Uses the same getMaxTime conversion as tv_user_study_study_time_l, so both
                    // places show the same number.
                    mActivity.sdiv_data_week_study_hour.setItemNumber(String.format("%.1f", userInfoDetailBean.getOtherUserStudyData().getMaxTime() / 60 / 60f));
                    mActivity.sdiv_data_study_total_day.setItemNumber(String.valueOf(userInfoDetailBean.getOtherUserStudyData().getDayCount()));
                    // Converted the same way: a total of 36000 becomes 600, then 10.0, so the text
                    // is "10.0".
                    mActivity.sdiv_data_study_total_hour.setItemNumber(String.format("%.1f", userInfoDetailBean.getOtherUserStudyData().getStudyTotalTime() / 60 / 60f));
                    mActivity.sdiv_data_study_total_study_course.setItemNumber(String.valueOf(userInfoDetailBean.getOtherUserStudyData().getStudyTotalPoint()));
                    mActivity.sdiv_data_study_total_share_num.setItemNumber(String.valueOf(userInfoDetailBean.getOtherUserStudyData().getShareTotalTimes()));
                    mActivity.sdiv_data_study_total_share_word_num.setItemNumber(String.valueOf(userInfoDetailBean.getOtherUserStudyData().getShareTotalWords()));
                }
            }
        });
    }

    @Override
    public void sendUserComment(String comment, int userId, int replyToUserId, int replyToCommentId, int messageId) {
        // The dialog is shown before subscribing, not in onStart. onNext and onError both hide it
        // again.
        mActivity.showLoadingDialog();
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(messageId, comment, userId, replyToUserId, replyToCommentId), new DefaultSubscriber<FriendMessageEntity.RecordsBean.CommentBean>() {
            @Override
            public void onNext(FriendMessageEntity.RecordsBean.CommentBean commentBean) {
                mActivity.stopLoadingDialog();
                if (commentBean == null) {
                    return;
                }
                // currentOperationPosition is -1 when no post is selected. The size check also
                // guards against ideaList having shrunk since the comment was started.
                if (mActivity.currentOperationPosition != -1 && mActivity.currentOperationPosition < mActivity.ideaList.size()) {
                    if (mActivity.ideaList.get(mActivity.currentOperationPosition).getComment() == null) {
                        // If the post has no comment list yet, the whole page is reloaded instead
                        // of appending, so the new comment appears through the refreshed data.
                        mActivity.onPullDownToRefresh(null);
                        return;
                    }
                    mActivity.ideaList.get(mActivity.currentOperationPosition).getComment().add(commentBean);
                    mActivity.userInfoMessageAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.stopLoadingDialog();
            }
        });

    }

    @Override
    public void addOrCancleLaudMessage(int position) {
        // TextUtils.equals accepts null, so any isLike value other than "1", including null, leads
        // to adding a like.
        if (TextUtils.equals(mActivity.ideaList.get(position).getIsLike(), "1")) {
            cancleLaudMessage(position);
        } else {
            addLaudMessage(position);
        }
    }

    @Override
    public void addLaudMessage(int position) {
        // The message id is taken from ideaList at the moment of the call, so position must be a
        // valid index in ideaList.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(1,
                mActivity.ideaList.get(position).getMessageId())
                , new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.LikesBean likesBean) {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        if (likesBean == null) {
                            return;
                        }
                        // Marks the post as liked locally, so the next tap on the same post goes
                        // to cancleLaudMessage.
                        mActivity.ideaList.get(position).setIsLike("1");
                        // A post with a null likes list is reloaded in full, the same way
                        // sendUserComment handles a null comment list.
                        if (mActivity.ideaList.get(position).getLikes() == null) {
                            mActivity.onPullDownToRefresh(null);
                            return;
                        }
                        mActivity.ideaList.get(position).getLikes().add(likesBean);
                        mActivity.userInfoMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }
                });

    }

    @Override
    public void cancleLaudMessage(int position) {
        HttpClients.subscribe(HttpClients.apiStore().cancleLaudMessage(1,
                mActivity.ideaList.get(position).getMessageId())
                , new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(FriendMessageEntity.RecordsBean.LikesBean likesBean) {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        if (likesBean == null) {
                            return;
                        }
                        // Marks the post as not liked, so the next tap adds a like again.
                        mActivity.ideaList.get(position).setIsLike("0");
                        // Removes only the first like whose userId matches the returned bean's
                        // userId. The loop breaks right after removing, so the index shift from
                        // remove never skips an entry.
                        for (int i = 0; i < mActivity.ideaList.get(position).getLikes().size(); i++) {
                            if (mActivity.ideaList.get(position).getLikes().get(i).getUserId() == likesBean.getUserId()) {
                                mActivity.ideaList.get(position).getLikes().remove(i);
                                break;
                            }
                        }
                        mActivity.userInfoMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }
                });

    }

    @Override
    public void deleteFriendComment(final int currentOperationPosition, final int deleteCommentPosition) {
        mActivity.showLoadingDialog();
        // The comment id and message id are looked up before the request is sent, so both
        // positions must be valid indexes in ideaList and in that post's comment list when this is
        // called.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessageComment(
                mActivity.ideaList.get(currentOperationPosition).getComment()
                        .get(deleteCommentPosition).getCommentId(),
                mActivity.ideaList.get(currentOperationPosition)
                        .getMessageId()), new DefaultSubscriber<String>() {

            @Override
            public void onNext(String commentId) {
                mActivity.stopLoadingDialog();
                if (commentId == null) {
                    return;
                }
                // The string the server returns is shown to the user as a short toast before the
                // local list is updated.
                ToastUtil.showShort(commentId);
                // Removes the comment by its original index, which assumes the post's comment list
                // has not been reordered while the request was running.
                if (currentOperationPosition != -1 && currentOperationPosition < mActivity.ideaList.size()) {
                    mActivity.ideaList.get(currentOperationPosition).getComment().remove(deleteCommentPosition);
                    mActivity.userInfoMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the dialog is hidden on failure, so the comment stays in the local list.
                mActivity.stopLoadingDialog();

            }
        });
    }
}
