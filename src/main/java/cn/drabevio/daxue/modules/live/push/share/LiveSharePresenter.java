/*
 * Loads the room info for the activity's liveId and fills the share card: avatar, cover, user
 * name, title, time range, price label and QR code. start() must run after initData has set liveId
 * and bound the views, since the callback writes straight into them. A loading dialog covers the
 * request.
 */
package cn.drabevio.daxue.modules.live.push.share;

import android.text.TextUtils;

import cn.drabevio.daxue.beans.live.LiveInfoEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.GlideUtil;

public class LiveSharePresenter implements LiveShareContract.Presenter {

    private LiveShareActivity mActivity;

    public LiveSharePresenter(LiveShareActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
        // liveId is read at call time, so it must already hold the intent extra.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveRoomInfo(mActivity.liveId), new DefaultSubscriber<LiveInfoEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(LiveInfoEntity data) {
                super.onCompleted();
                // The dialog is stopped before the null check, so a null body still hides it.
                mActivity.stopLoadingDialog();
                if (data == null)
                    return;
                GlideUtil.loadUserAvatar(mActivity.iv_share_user_avatar, data.getHead_portrait());
                GlideUtil.loadCourseLogo(mActivity.iv_live_share_cover, data.getLive_cover1(), true);
                mActivity.tv_share_user_name.setText(data.getUsername());
                mActivity.tv_live_share_title.setText(data.getLive_title());
                // DateUtil.getLiveTime combines the formatted start and end values into one label.
                mActivity.tv_live_share_time.setText(DateUtil.getLiveTime(data.getFormat_start_time(), data.getFormat_end_time()));
                // Charge "1" shows the free label. Any other value, including null
                // (TextUtils.equals accepts null), shows the price. Example: charge "0" with price
                // "9.9" gives "¥9.9".
                if (TextUtils.equals("1", data.getCharge())) {
                    mActivity.tv_live_share_money.setText("免费");
                } else {
                    mActivity.tv_live_share_money.setText("¥" + data.getPrice());
                }
                GlideUtil.loadCourseLogo(mActivity.iv_live_share_code, data.getShare_qrcode(), true);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }
}
