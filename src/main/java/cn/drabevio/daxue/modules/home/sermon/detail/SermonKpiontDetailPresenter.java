/*
 * Loads one daily sermon section and its message list, then handles likes, comments and deletions
 * on that page, all by reading and writing the public fields and views of the
 * SermonKpiontDetailActivity it holds. getDailySermonList fetches one page using the activity's
 * courseKpointId and page. On page 1 it fills the header and the "recent users" row, then either
 * fetches a video URL through getCoursePlayUrl or starts MediaService for audio. Every page
 * appends its messages to the activity's friendList. The like, comment and delete methods call the
 * server and then edit the friendList entry at a given position before refreshing the shared
 * sermonMessageAdapter.
 */
package cn.drabevio.daxue.modules.home.sermon.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.SermonMessageAdapter;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CoursePlayInfoBean;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.beans.home.SermonDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.service.audio.MediaService;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑层
 */

public class SermonKpiontDetailPresenter implements SermonKpiontDetailContract.Presenter{
    /**
     * The only state this presenter keeps: list data, paging counters, flags and views all live on
     * the activity and are changed through this reference.
     */
    private SermonKpiontDetailActivity mActivity;

    public SermonKpiontDetailPresenter(SermonKpiontDetailActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Left empty: loading starts only when the activity calls getDailySermonList itself.
     */
    @Override
    public void start() {

    }

    @Override
    public void getDailySermonList() {
        // courseKpointId and page are read when the request is built, so the activity must set
        // page (1 for a refresh, the next number for load-more) before calling. onError rolls page
        // back.
        HttpClients.subscribe(HttpClients.apiStore().getSermonKpointDetail(mActivity.courseKpointId, mActivity.page), new DefaultSubscriber<SermonDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(SermonDetailBean sermonDetailBean) {
                // A null bean still stops the loading dialog and the pull-to-refresh spinner
                // before returning, so the screen never stays stuck in a loading state.
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_daily_sermon.onRefreshComplete();
                if (null == sermonDetailBean) {
                    return;
                }
                // Header, playback and viewer rows are set up only for page 1. Later pages skip
                // this block and only append messages.
                if (mActivity.page == 1) {
                    mActivity.sermon_kpoint_title = sermonDetailBean.getKpointTitle();
                    mActivity.courseId = String.valueOf(sermonDetailBean.getCourseId());
                    mActivity.tv_sermon_kpoint_title.setText(sermonDetailBean.getKpointTitle());
                    mActivity.tv_sermon_kpoint_upload_time.setText("上传时间：" + sermonDetailBean.getKpointUpdateTime());
                    mActivity.tv_sermon_kpoint_content.setText(sermonDetailBean.getKpointContent());
                    // The same total fills two views, for example 12 becomes "12条" here and "12"
                    // in the comment counter below.
                    mActivity.tv_sermon_kpoint_idea_num.setText(String.format("%d条", sermonDetailBean.getMessageTotalNumber()));
                    mActivity.tv_my_friend_comment_num.setText(String.valueOf(sermonDetailBean.getMessageTotalNumber()));
                    mActivity.tv_my_friend_laud_num.setText(String.valueOf(sermonDetailBean.getLikeCount()));
                    // isLike is kept as a string and only "1" counts as liked. laudCourseKpoint
                    // later sets it to "1" without reloading.
                    mActivity.isLike = sermonDetailBean.getIsLike();
                    //判断是否点赞过
                    mActivity.iv_sermon_kpoint_detail_laud.setBackground(TextUtils.equals("1", mActivity.isLike) ? mActivity.getResources().getDrawable(R.drawable.friend_heart_red) : mActivity.getResources().getDrawable(R.drawable.friend_heart_black));
                    showSermonKpointLookPeople(sermonDetailBean.getUserStudyList());
                    // Media type 4 hides the audio layout and title back button and shows the
                    // player view. Every other type, including 3, shows the audio layout instead.
                    if (sermonDetailBean.getMediaType() == 4) {

                        mActivity.rl_sermon_kpoint_audio_layout.setVisibility(View.GONE);
                        mActivity.ll_audio_witting_loading.setVisibility(View.GONE);
                        mActivity.tv_sermon_kpoint_study_type.setText("最近在看");
                        mActivity.tv_sermon_kpoint_study_num.setText(String.format("%d人", sermonDetailBean.getUserTotalNumber()));
                        mActivity.mSuperPlayerView.setVisibility(View.VISIBLE);
                        mActivity.iv_sermon_top_title_back.setVisibility(View.GONE);
                    } else {
                        mActivity.rl_sermon_kpoint_audio_layout.setVisibility(View.VISIBLE);
                        mActivity.ll_audio_witting_loading.setVisibility(View.VISIBLE);
                        mActivity.tv_sermon_kpoint_study_type.setText("最近在听");
                        mActivity.tv_sermon_kpoint_study_num.setText(String.format("%d人", sermonDetailBean.getUserTotalNumber()));
                        mActivity.mSuperPlayerView.setVisibility(View.GONE);
                        mActivity.iv_sermon_top_title_back.setVisibility(View.VISIBLE);
                    }

                    // For type 4, kpointTitle is stored first because getCoursePlayUrl reads it in
                    // its callback to title the player model. A broadcast with this action string
                    // goes out as well. Types other than 3 and 4 start no playback.
                    if (sermonDetailBean.getMediaType() == 4) {  //视频类型
                        mActivity.kpointTitle = sermonDetailBean.getKpointTitle();
                        getCoursePlayUrl();
                        Intent intent = new Intent();
                        intent.setAction("cn.drabevio.daxue.service.audio.videoplay");
                        mActivity.sendBroadcast(intent);
                    } else if (sermonDetailBean.getMediaType() == 3) {  //音频类型
                        //每日讲道音频播放 先拼装音频信息
                        List<CourseDetailBean.CourseKpointBean> kpointPackList = new ArrayList<>();
                        // The audio service expects a whole course, so the single section is
                        // wrapped into a one-item kpoint list. That is why currentPlayItemPosition
                        // below is 0, the only valid index.
                        kpointPackList.add(new CourseDetailBean.CourseKpointBean(0, sermonDetailBean.getKpointId(), sermonDetailBean.getCourseId(), 3, 0, "校长布道", sermonDetailBean.getKpointTitle(), "", "", sermonDetailBean.getMediaUrl(), "", "", "", "", (long) 0, (long) 0));
                        CourseDetailBean sermonDetailCourse = new CourseDetailBean(sermonDetailBean.getCourseId(), "校长布道", sermonDetailBean.getCourseImageUrl(), 7, kpointPackList);
                        Intent intent = new Intent(mActivity, MediaService.class);
                        intent.putExtra("courseEntity", sermonDetailCourse);
                        intent.putExtra("currentPlayItemPosition", 0);
                        mActivity.startService(intent);
                    }
                }

                // Turns load-more on or off. Page 2 of 3 allows pulling from both ends. Page 3 of
                // 3, or a current page past the total, allows only the pull-down refresh.
                if (sermonDetailBean.getMessageCurrentPage() >= sermonDetailBean.getMessagePages()) {
                    mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_daily_sermon.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Messages are always appended and never cleared here, so a refresh has to empty
                // friendList before reloading page 1. Otherwise entries would repeat.
                mActivity.friendList.addAll(sermonDetailBean.getMessageList());
                // The adapter is created on the first successful load and bound to friendList.
                // Later loads only notify it, because it shares the same list instance.
                if (null == mActivity.sermonMessageAdapter) {
                    mActivity.sermonMessageAdapter = new SermonMessageAdapter(mActivity, mActivity.friendList);
                    mActivity.nslv_sermon_kpoint_message.setAdapter(mActivity.sermonMessageAdapter);
                } else {
                    mActivity.sermonMessageAdapter.notifyDataSetChanged();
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
                // Undoes the page increment of a failed load-more, for example 3 back to 2, so the
                // next attempt asks for the same page. Page 1 is never lowered to 0.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }

    /**
     * Stores the list on the activity and fills up to four fixed user slots with name and avatar.
     * A fifth slot is shown, with no data bound to it, only when there are more than four users.
     * For example, 3 users show slots 1 to 3 and hide 4 and 5. A null or empty list hides the
     * whole row.
     */
    private void showSermonKpointLookPeople(List<SermonDetailBean.UserStudyListBean> userStudyList) {
        mActivity.userStudyList = userStudyList;
        if (null != userStudyList && userStudyList.size() > 0) {
            mActivity.ll_sermon_kpoint_look.setVisibility(View.VISIBLE);
            if (userStudyList.size() > 0) {
                mActivity.ll_sermon_kpoint_look_1.setVisibility(View.VISIBLE);
                mActivity.tv_sermon_kpoint_look_user_name_1.setText(userStudyList.get(0).getUserName());
                GlideUtil.loadUserAvatar(mActivity.iv_sermon_kpoint_look_user_avater_1, userStudyList.get(0).getUserAvatar());
            } else {
                mActivity.ll_sermon_kpoint_look_1.setVisibility(View.GONE);
            }
            if (userStudyList.size() > 1) {
                mActivity.ll_sermon_kpoint_look_2.setVisibility(View.VISIBLE);
                mActivity.tv_sermon_kpoint_look_user_name_2.setText(userStudyList.get(1).getUserName());
                GlideUtil.loadUserAvatar(mActivity.iv_sermon_kpoint_look_user_avater_2, userStudyList.get(1).getUserAvatar());
            } else {
                mActivity.ll_sermon_kpoint_look_2.setVisibility(View.GONE);
            }
            if (userStudyList.size() > 2) {
                mActivity.ll_sermon_kpoint_look_3.setVisibility(View.VISIBLE);
                mActivity.tv_sermon_kpoint_look_user_name_3.setText(userStudyList.get(2).getUserName());
                GlideUtil.loadUserAvatar(mActivity.iv_sermon_kpoint_look_user_avater_3, userStudyList.get(2).getUserAvatar());
            } else {
                mActivity.ll_sermon_kpoint_look_3.setVisibility(View.GONE);
            }
            if (userStudyList.size() > 3) {
                mActivity.ll_sermon_kpoint_look_4.setVisibility(View.VISIBLE);
                mActivity.tv_sermon_kpoint_look_user_name_4.setText(userStudyList.get(3).getUserName());
                GlideUtil.loadUserAvatar(mActivity.iv_sermon_kpoint_look_user_avater_4, userStudyList.get(3).getUserAvatar());
            } else {
                mActivity.ll_sermon_kpoint_look_4.setVisibility(View.GONE);
            }
            if (userStudyList.size() > 4) {
                mActivity.ll_sermon_kpoint_look_5.setVisibility(View.VISIBLE);
            } else {
                mActivity.ll_sermon_kpoint_look_5.setVisibility(View.GONE);
            }
        } else {
            mActivity.ll_sermon_kpoint_look.setVisibility(View.GONE);
        }
    }

    /**
     * @param position 点赞或者取消点赞
     */
    public void addOrCancleLaudMessage(final int position) {
        // TextUtils.equals accepts null, so an entry whose isLike is null or anything other than
        // "1" is treated as not liked and gets a like request.
        if (TextUtils.equals(mActivity.friendList.get(position).getIsLike(), "1")) {  //已经点赞
            cancleLaudMessage(position);
        } else {
            addLaudMessage(position);
        }
    }

    /**
     * @param position 点赞
     */
    public void addLaudMessage(final int position) {
        // The message id is taken from position when the request starts, and onNext edits the same
        // index. friendList must not be reordered or shrunk while the request is in flight.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(1, mActivity.friendList.get(position).getMessageId()), new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity.RecordsBean.LikesBean s) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                mActivity.friendList.get(position).setIsLike("1");
                FriendMessageEntity.RecordsBean.LikesBean likesBean = s;
                // When the entry has no likes list yet, the code reloads the page through the
                // activity's pull-down handler instead of creating one. isLike has already been
                // set to "1" before this.
                if (mActivity.friendList.get(position).getLikes() == null) {
                    mActivity.onPullDownToRefresh(null);
                    return;
                }
                mActivity.friendList.get(position).getLikes().add(likesBean);
                mActivity.sermonMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    /**
     * @param position 取消点赞
     */
    public void cancleLaudMessage(final int position) {
        // Sends the same type value 1 as addLaudMessage, but to the cancel endpoint.
        HttpClients.subscribe(HttpClients.apiStore().cancleLaudMessage(1, mActivity.friendList.get(position).getMessageId()), new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity.RecordsBean.LikesBean s) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                mActivity.friendList.get(position).setIsLike("0");
                FriendMessageEntity.RecordsBean.LikesBean likesBean = s;
                // Removes only the first like whose user id matches the returned bean. If none
                // matches, the list stays as it was, but isLike is already "0". getLikes() must be
                // non-null here, unlike in addLaudMessage.
                for (int i = 0; i < mActivity.friendList.get(position).getLikes().size(); i++) {
                    if (mActivity.friendList.get(position).getLikes().get(i).getUserId() == likesBean.getUserId()) {  //如果这条消息里有该赞过的用户
                        mActivity.friendList.get(position).getLikes().remove(i);
                        break;
                    }
                }
                mActivity.sermonMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    /**
     * 删除我的朋友圈
     *
     * @param position 从朋友圈记录列表中的具体某一条
     */
    public void deleteFriendMessage(final int position) {
        // A non-null response string counts as success, and the whole entry at position is
        // removed. Later indexes shift down by one, so positions saved before this call no longer
        // point to the same entries.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessage(mActivity.friendList.get(position).getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(String s) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                mActivity.friendList.remove(position);
                mActivity.sermonMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    /**
     * 点赞课程小节
     */
    public void laudCourseKpoint() {
        // courseKpointId is parsed as an int before the request. A non-numeric id throws
        // NumberFormatException and no request is sent. This method always sends a like and does
        // not check isLike first.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(7, Integer.parseInt(mActivity.courseKpointId)), new DefaultSubscriber<FriendMessageEntity.RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(FriendMessageEntity.RecordsBean.LikesBean s) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                ToastUtil.showShort("点赞成功");
                mActivity.iv_sermon_kpoint_detail_laud.setBackground(mActivity.getResources().getDrawable(R.drawable.friend_heart_red));
                mActivity.isLike = "1";
                // The new count comes from the text on screen, not the bean. For example "5"
                // becomes "6". This relies on the view holding the plain number that
                // getDailySermonList wrote there.
                mActivity.tv_my_friend_laud_num.setText(String.valueOf(Integer.valueOf(mActivity.tv_my_friend_laud_num.getText().toString()) + 1));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    /**
     * 用户点评
     *
     * @param content          评论内容
     * @param messageId        消息ID
     * @param messsageAt       回复用户ID 0无回复
     * @param messageReviewsId 回复的评论的id(0无回复)
     * @param isVoice          0文字 1语音
     */
    @Override
    public void sendUserComment(String content, int messageId, int messsageAt, int messageReviewsId, int isVoice) {
        // The dialog is shown here rather than in onStart, and it is closed in both onNext and
        // onError.
        mActivity.showLoadingDialog();
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(isVoice, content, messageId, messsageAt, messageReviewsId), new DefaultSubscriber<FriendMessageEntity.RecordsBean.CommentBean>() {
            @Override
            public void onNext(FriendMessageEntity.RecordsBean.CommentBean s) {
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                // currentOperationPosition must be set by the activity before sending. A value of
                // -1 or past the end of the list leaves the data unchanged, although the server
                // has already stored the comment.
                if (mActivity.currentOperationPosition != -1 && mActivity.currentOperationPosition < mActivity.friendList.size()) {
                    // A message with no comment list is reloaded through a page refresh instead of
                    // being given a new list.
                    if (mActivity.friendList.get(mActivity.currentOperationPosition).getComment() == null) {
                        mActivity.onPullDownToRefresh(null);
                        return;
                    }
                    mActivity.friendList.get(mActivity.currentOperationPosition).getComment().add(s);
                    mActivity.sermonMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void deleteFriendComment(final int currentOperationPosition, final int deleteCommentPosition) {
        mActivity.showLoadingDialog();
        // Both the comment id and the message id are read before the request is sent, so both
        // positions must be valid at call time. The later bounds check in onNext only guards the
        // removal.
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessageComment(mActivity.friendList.get(currentOperationPosition).getComment().get(deleteCommentPosition).getCommentId(),mActivity.friendList.get(currentOperationPosition).getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                mActivity.stopLoadingDialog();
                if (null == s) {
                    return;
                }
                // The server's reply text is shown to the user as-is.
                ToastUtil.showShort(s);
                if (currentOperationPosition != -1 && currentOperationPosition < mActivity.friendList.size()) {
                    // Removes by index, so deleteCommentPosition must still point at the same
                    // comment when the reply arrives.
                    mActivity.friendList.get(currentOperationPosition).getComment().remove(deleteCommentPosition);
                    mActivity.sermonMessageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void getCoursePlayUrl() {
        // Five fields joined with "||" and then passed through DES3.encode: the stored user_id
        // (empty if none), the section id, the fixed "1" and "0", and HttpClients.ua. For example,
        // user "42" and section "7" give "42||7||1||0||" followed by the ua value.
        String params = SpUtil.getsString("user_id", "") + "||" + mActivity.courseKpointId + "||1||0||" + HttpClients.ua;
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getCoursePlayInfo(DES3.encode(params)), new DefaultSubscriber<CoursePlayInfoBean>() {
            @Override
            public void onNext(CoursePlayInfoBean coursePlayInfoBean) {
                if (null != coursePlayInfoBean && !TextUtils.isEmpty(coursePlayInfoBean.getUrl())) {  //播放视频地址
                    // isLoadedVideoFinish makes the video start only once. A later page-1 reload
                    // that calls this again will not restart playback while the flag is true.
                    if (null != mActivity.mSuperPlayerView && !mActivity.isLoadedVideoFinish) {
                        SuperPlayerModel model = new SuperPlayerModel();
                        model.appId = Integer.parseInt("1234567890");
                        model.title = mActivity.kpointTitle;
                        // The app id is registered only when it parses to a positive number, and
                        // this happens before playback starts.
                        if (model.appId > 0)
                            TXLiveBase.setAppID(model.appId + "");
                        model.url = coursePlayInfoBean.getUrl();
                        mActivity.mSuperPlayerView.playWithModel(model);
                        mActivity.isLoadedVideoFinish = true;
                    }
                } else {
                    // A null bean or empty URL only shows a retry toast. Request errors go to
                    // DefaultSubscriber's default onError, since this subscriber does not override
                    // it.
                    ToastUtil.showShort("网络异常，请重试");
                }
            }
        });
    }

}
