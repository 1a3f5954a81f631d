/*
 * Sends each live-room request through LiveHttpClients and applies the result directly to
 * LiveBeautifulActivity. It reads and writes that activity's fields (liveInfoEntity, userId,
 * liveId, isErrorStopLivePush) rather than going through the contract's View interface.
 * forbiddenUserComment with a null user reads and toggles liveInfoEntity, which getLiveInfo fills,
 * so the room info must have loaded first. The room-info, quit, start and notice calls show the
 * loading dialog while pending; the mute, status and goods calls show none.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.beans.live.ForbiddenStatusEntity;
import cn.drabevio.daxue.beans.live.LiveInfoEntity;
import cn.drabevio.daxue.beans.live.ReceiveMessageEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.quit.LiveQuitActivity;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;

public class LiveBeautifulPresenter implements LiveBeautifulContract.Presenter {
    public static final int SMSCODEDEFAULTNUM = 60;
    private LiveBeautifulActivity mView;
    private int Count = SMSCODEDEFAULTNUM;

    public LiveBeautifulPresenter(LiveBeautifulActivity liveBeautifulActivity) {
        this.mView = liveBeautifulActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getLiveInfo(String liveId) {
        // On success this fills the activity's room state and prepares the screen; with a null
        // response it stops the dialog and changes nothing else.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveRoomInfo(liveId),
                new DefaultSubscriber<LiveInfoEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveInfoEntity response) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        if (response == null)
                            return;
                        mView.liveInfoEntity = response;
                        // userId is the DES3 encoding of "usrtoken||time_stamp", both read from
                        // SpUtil with "" as the default. For example, token "abc" and no stored
                        // timestamp encode "abc||".
                        String time_stamp = SpUtil.getsString("time_stamp", "");
                        String token = SpUtil.getsString("usrtoken", "") + "||" + time_stamp;
                        mView.userId = DES3.encode(token);
                        GlideUtil.loadUserAvatar(mView.iv_live_anchor_img, response.getHead_portrait());
                        mView.tv_live_anchor_name.setText(response.getUsername());
                        mView.showStartLiveView(mView.liveInfoEntity.getFormat_start_time());
                        // Only the preview starts here; the push itself begins in userStartLive
                        // after the server accepts the start.
                        mView.startRTMPPushPreview(response.getPushstream_address());
                        mView.initChartLayout();
                        mView.showLiveNoticeView(response.getNotice());
                        // 1：未禁言  2：禁言
                        mView.tv_live_prohibitioning.setVisibility(TextUtils.equals("2", mView.liveInfoEntity.getSilence()) ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    @Override
    public void userQuitLive(String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().userQuitLive(liveId),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // Passes liveId to LiveQuitActivity under the key "liveId" through
                        // goThenKill.
                        mView.goThenKill(LiveQuitActivity.class, "liveId", liveId);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    @Override
    public void userStartLive(String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().userStartLive(liveId),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // When the activity's isErrorStopLivePush flag is set, the flag is cleared
                        // before againStartRTMPPush, so the next successful start goes through
                        // startRTMPPush.
                        if (mView.isErrorStopLivePush) {
                            mView.isErrorStopLivePush = false;
                            mView.againStartRTMPPush();
                        } else {
                            mView.startRTMPPush();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    @Override
    public void userEditNotice(String liveId, String notice) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().userEditLiveNotice(liveId, notice),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object response) {
                        // The server accepts the new notice, but nothing here updates the
                        // displayed notice.
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    @Override
    public void forbiddenUserComment(String liveId, ReceiveMessageEntity.DataBean.UserinfoBean prohibitionUserinfo) {
        // A null user means the whole room, and "" is sent as the user id; otherwise the call
        // targets that user's id.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().forbiddenUserComment(liveId,
                prohibitionUserinfo == null ? "" : prohibitionUserinfo.getUser_id()),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onCompleted();
                        if (prohibitionUserinfo == null) {
                            // The local silence value toggles: "1" becomes "2", and any other
                            // value, including "2" or null, becomes "1". For example "1" gives
                            // "2", then showProbibitionView(null, true).
                            mView.liveInfoEntity.setSilence(TextUtils.equals("1", mView.liveInfoEntity.getSilence()) ? "2" : "1");
                            mView.showProbibitionView(prohibitionUserinfo, TextUtils.equals("2", mView.liveInfoEntity.getSilence()));
                        } else {
                            // For a single user, the status is fetched again from the server
                            // instead of flipped locally.
                            getUserForbiddenStatus(prohibitionUserinfo);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    @Override
    public void getUserForbiddenStatus(ReceiveMessageEntity.DataBean.UserinfoBean userinfo) {
        // userinfo must be non-null. The room id comes from mView.liveId, not from a parameter.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getUserForbiddenStatus(mView.liveId, userinfo.getUser_id()),
                new DefaultSubscriber<ForbiddenStatusEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(ForbiddenStatusEntity response) {
                        super.onCompleted();
                        // A status of exactly "1" is passed as true; any other value, including
                        // null, is passed as false.
                        mView.showProbibitionView(userinfo, TextUtils.equals("1", response.getStatus()));
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }

    @Override
    public void pushSelectGoods(String id) {
        // On success only hideOtherView runs; the response body is ignored.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().livingPushGoods(id),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(Object response) {
                        super.onCompleted();
                        mView.hideOtherView();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }
}
