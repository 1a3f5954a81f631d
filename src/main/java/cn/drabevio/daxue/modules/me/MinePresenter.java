/*
 * Fetches profile, unread-notice and live data and writes the results straight into MineFragment's
 * views and fields. Each live request is chained behind a time-stamp request, whose result is
 * saved to SpUtil under time_stamp before the dependent live call is made. initUserData also sets
 * loadingDataFinish and live_is_agree on the fragment; onResume and checkUserLiveStatus read them
 * later.
 */
package cn.drabevio.daxue.modules.me;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.adapter.live.MineMyLiveAdapter;
import cn.drabevio.daxue.beans.live.LiveTimeEntity;
import cn.drabevio.daxue.beans.live.LiveUserInfoEntity;
import cn.drabevio.daxue.beans.user.UnReadMessageBean;
import cn.drabevio.daxue.beans.user.UserInforBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.agreement.LiveAgreementActivity;
import cn.drabevio.daxue.modules.live.push.info.LiveCreateInfoActivity;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;

public class MinePresenter implements MineContract.Presenter {

    /**
     * The concrete fragment type is needed because the presenter writes its public and
     * package-private views.
     */
    private MineFragment mineFragment;

    public MinePresenter(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void start() {

    }


    @Override
    public void initUserData() {

        // This user-info request and the time-stamp chain below run in parallel; neither waits for
        // the other.
        HttpClients.subscribe(HttpClients.apiStore().getUserInfo(), new DefaultSubscriber<UserInforBean>(){
            @Override
            public void onNext(UserInforBean data) {

                ///  更新 当前用户的 信息
                if (data == null) return;


                GlideUtil.loadUserAvatar(mineFragment.iv_mine_head,data.getAvatar());
                mineFragment.tv_mine_name.setText(data.getName());
                mineFragment.tv_mine_id.setText(data.getMobile());

                mineFragment.tv_mine_job_1.setText(data.getDeptSimplename());
                mineFragment.tv_mine_job_2.setText(data.getPositionName());
                // Appends the unit to the total, so 12 becomes "12 学分".
                mineFragment.tv_mine_job_3.setText(data.getTotalStudyPoints()+" 学分");
                mineFragment.loadingDataFinish = true;

                // Stores the name in SpUtil under user_nickname.
                SpUtil.putString("user_nickname", data.getName());
            }
        });

        // 获取最新的时间戳
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getTimeStamp(), new DefaultSubscriber<LiveTimeEntity>() {
            @Override
            public void onNext(LiveTimeEntity timeEntity) {
                if (timeEntity == null) return;

                // The live-info call is made only after a non-null time stamp has been stored
                // here.
                SpUtil.putString("time_stamp", timeEntity.getTime());

                LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveUserInfo(), new DefaultSubscriber<LiveUserInfoEntity>() {
                    @Override
                    public void onNext(LiveUserInfoEntity userInfo) {
                        if (userInfo == null) return;

                        // The live section shows only when live_auth is exactly "1"; any other
                        // value, null included, hides it.
                        mineFragment.rl_mine_live_layout.setVisibility(TextUtils.equals(userInfo.getLive_auth(),"1")?View.VISIBLE:View.GONE);

                        // Each load replaces the list's adapter with a new one.
                        mineFragment.rv_mine_live_list.setAdapter(new MineMyLiveAdapter(mineFragment,userInfo.getLive_list()));

                        // Kept for checkUserLiveStatus, which sends users whose value is "1" to
                        // the agreement screen.
                        mineFragment.live_is_agree = userInfo.getLive_is_agree();

                    }
                });

            }
        });
    }

    @Override
    public void getUnNoticeDetail() {
        HttpClients.subscribe(HttpClients.apiStore().getNoticeDetail(), new DefaultSubscriber<UnReadMessageBean>(){
            @Override
            public void onNext(UnReadMessageBean result) {
                super.onCompleted();

                if (result==null) return;

                // The badge shows if there are new comments or new notices.
                mineFragment.tv_top_notice_have_nuread.setVisibility((result.isNewComment() || result.isNewNotice())?View.VISIBLE:View.GONE);

                mineFragment.tv_top_notice_have_nuread.setText(result.getTotalUnReadNum());

            }
        });
    }

    @Override
    public void checkUserLiveStatus() {

        // 获取最新的时间戳
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getTimeStamp(), new DefaultSubscriber<LiveTimeEntity>() {
            @Override
            public void onNext(LiveTimeEntity timeEntity) {
                if (timeEntity == null) return;

                SpUtil.putString("time_stamp", timeEntity.getTime());

                LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveLiveStatus(), new DefaultSubscriber<LiveUserInfoEntity>() {
                    @Override
                    public void onNext(LiveUserInfoEntity result) {
                        if (result == null) return;

                        // Status "4" is the only value that allows creating a live. Then
                        // live_is_agree picks the next screen: "1" opens the agreement, and
                        // anything else opens the create-info screen, including null before
                        // initUserData has filled it.
                        if (TextUtils.equals(result.getStatus(),"4")){

                            if (TextUtils.equals(mineFragment.live_is_agree,"1")){
                                mineFragment.go(LiveAgreementActivity.class);
                            }else {
                                mineFragment.go(LiveCreateInfoActivity.class);
                            }

                        }else {
                            ToastUtil.showShort("上场直播未开始，，无法创建");
                        }

                    }
                });


            }
        });

    }


    @Override
    public void getLiveTimeStamp() {
        // 获取最新的时间戳
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getTimeStamp(), new DefaultSubscriber<LiveTimeEntity>() {
            @Override
            public void onNext(LiveTimeEntity timeEntity) {
                if (timeEntity == null) return;

                // Only stores the time stamp; MineFragment calls this on the own-live click and
                // then every 10 seconds.
                SpUtil.putString("time_stamp", timeEntity.getTime());

            }
        });
    }


}
