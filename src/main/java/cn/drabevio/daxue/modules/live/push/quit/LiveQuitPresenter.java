/*
 * Fetches statistics for one session and writes them into LiveQuitActivity's five text views. A
 * loading dialog is shown when the request starts and stopped in onNext or onCompleted. The
 * duration is formatted through DateUtil; the other four values are set as returned.
 */
package cn.drabevio.daxue.modules.live.push.quit;

import cn.drabevio.daxue.beans.live.LiveEntStatisticsEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.utils.DateUtil;

public class LiveQuitPresenter implements LiveQutiContract.Presenter {

    private LiveQuitActivity mActivity;

    public LiveQuitPresenter(LiveQuitActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
    }

    @Override
    public void getliveStatistics(String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getliveStatistics(liveId), new DefaultSubscriber<LiveEntStatisticsEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(LiveEntStatisticsEntity liveEntStatisticsEntity) {
                // A null body returns before the dialog is stopped, leaving that to the
                // onCompleted override.
                if (liveEntStatisticsEntity == null)
                    return;
                mActivity.stopLoadingDialog();
                // getTimes() goes through DateUtil.formatSecond, and the result fills the %s of
                // the duration label.
                mActivity.tv_live_quit_duration.setText(String.format("直播时长 %s", DateUtil.formatSecond(liveEntStatisticsEntity.getTimes())));
                mActivity.tv_live_quit_fans.setText(liveEntStatisticsEntity.getFans());
                mActivity.tv_live_quit_reward.setText(liveEntStatisticsEntity.getReward());
                mActivity.tv_live_quit_income.setText(liveEntStatisticsEntity.getPrice());
                mActivity.tv_live_quit_popularity.setText(liveEntStatisticsEntity.getPopularity());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }
}
