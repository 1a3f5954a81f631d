/*
 * Loads one live session's replay details over HTTP and pushes them straight into
 * LiveReviewActivity. The activity is held as a concrete type, not the contract's view interface,
 * so the presenter can write its public fields. On success it fills the cover, title and
 * popularity text, stores the entity on the activity, and builds the four tab fragments from one
 * shared argument bundle. The loading dialog opens when the subscription starts and closes on
 * completion.
 */
package cn.drabevio.daxue.modules.live.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.drabevio.daxue.adapter.MyPagerAdapter;
import cn.drabevio.daxue.beans.live.LiveReviwEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.review.comment.LIveCommentFragment;
import cn.drabevio.daxue.modules.live.review.fans.LIveFansFragment;
import cn.drabevio.daxue.modules.live.review.reward.LIveRewardFragment;
import cn.drabevio.daxue.modules.live.review.sell.LIveSellFragment;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter   中介者
 */

public class LiveReviewPresenter implements LiveReviewContract.Presenter {

    /**
     * Concrete activity reference, needed to reach its view fields, fragment manager and page
     * listener.
     */
    private LiveReviewActivity mView;

    public LiveReviewPresenter(LiveReviewActivity view) {
        mView = view;
    }

    @Override
    public void start() {

    }


    @Override
    public void getLiveReviewDetail(String liveId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveReviewDetail(liveId), new DefaultSubscriber<LiveReviwEntity>() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }

            @Override
            public void onNext(LiveReviwEntity liveVideoEntity) {
                // A null body leaves the screen empty: no entity is stored and no pager is built,
                // so play requests only toast.
                if (liveVideoEntity == null) {
                    return;
                }
                mView.liveVideoEntity = liveVideoEntity;
                GlideUtil.loadBanner(mView.iv_live_review_cover, liveVideoEntity.getLive_cover1());
                mView.tv_live_review_title.setText(liveVideoEntity.getLive_title());
                mView.tv_live_review_people.setText(liveVideoEntity.getPopular() + "人气");
                // Clears any pages already in the pager before the new adapter replaces them.
                mView.vp_live_review.removeAllViews();
                LogUtil.e("===================courseTabData=========================");
                List<Fragment> list = new ArrayList<>();
                // One bundle instance is set as the arguments of all four fragments, so each one
                // reads the same live id and counts.
                Bundle bundle = new Bundle();
                bundle.putString("liveId", mView.liveId);
                bundle.putString("focus", liveVideoEntity.getFocus());
                bundle.putString("reward", liveVideoEntity.getReward());
                bundle.putString("rewardSum", liveVideoEntity.getRewardSum());
                bundle.putString("goodsNum", liveVideoEntity.getGoodsNum());
                bundle.putString("goodsPrice", liveVideoEntity.getGoodsPrice());
                bundle.putString("is_focus_all", liveVideoEntity.getIs_focus_all());
                LIveCommentFragment liveClassFragment = new LIveCommentFragment();
                liveClassFragment.setArguments(bundle);
                LIveFansFragment liveCatalogFragment = new LIveFansFragment();
                liveCatalogFragment.setArguments(bundle);
                LIveRewardFragment liveDiscussFragment = new LIveRewardFragment();
                liveDiscussFragment.setArguments(bundle);
                LIveSellFragment liveTeacherFragment = new LIveSellFragment();
                liveTeacherFragment.setArguments(bundle);
                // Insertion order fixes page indices 0 to 3, which onClick and onPageSelected in
                // the activity rely on.
                list.add(liveClassFragment);
                list.add(liveCatalogFragment);
                list.add(liveDiscussFragment);
                list.add(liveTeacherFragment);
                MyPagerAdapter mAdapter = new MyPagerAdapter(mView.getSupportFragmentManager(), list);
                mView.vp_live_review.setAdapter(mAdapter);
                // A limit equal to the page count, four here, keeps every tab's fragment alive
                // when switching tabs.
                mView.vp_live_review.setOffscreenPageLimit(list.size());
                // Each successful response adds the activity as a listener again.
                mView.vp_live_review.addOnPageChangeListener(mView);
                // Setting an adapter does not report page 0 as selected, so the first tab's
                // highlight is applied by hand.
                mView.onPageSelected(0);
            }
        });
    }

}
