/*
 * Builds the two-page goods pager for LiveGoodsActivity and saves the chosen goods. start creates
 * a recommend fragment and a mine fragment, each given liveId and a goodsType string of "1" or
 * "2", stores them in the activity's fields and attaches them through MyPagerAdapter.
 * saveUserSelectGoods posts the JSON list and returns to LiveCreateNextActivity on a non-null
 * reply.
 */
package cn.drabevio.daxue.modules.live.push.info.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.drabevio.daxue.adapter.MyPagerAdapter;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.info.goods.recommend.LiveRecommendGoodsFragment;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveGoodsPresenter implements LiveGoodsContract.Presenter {
    private LiveGoodsActivity mView;

    public LiveGoodsPresenter(LiveGoodsActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {
        // Clears the pager before a new adapter is attached.
        mView.vp_live_goods.removeAllViews();
        LogUtil.e("===================courseTabData=========================");
        List<Fragment> lst = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putString("liveId", mView.liveId);
        bundle.putString("goodsType", "1");
        mView.recommendGoodsFragment = new LiveRecommendGoodsFragment();
        mView.recommendGoodsFragment.setArguments(bundle);

        mView.myGoodsFragment = new LiveRecommendGoodsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("liveId", mView.liveId);
        bundle1.putString("goodsType", "2");
        mView.myGoodsFragment.setArguments(bundle1);

        lst.add(mView.recommendGoodsFragment);
        lst.add(mView.myGoodsFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(mView.getSupportFragmentManager(), lst);
        mView.vp_live_goods.setAdapter(adapter);
        // A limit of 2 keeps both fragments alive, so selections on the hidden tab survive and
        // both goods lists can be read on finish.
        mView.vp_live_goods.setOffscreenPageLimit(lst.size());

        mView.vp_live_goods.addOnPageChangeListener(mView);
        // Registering the listener does not report the current page, so page 0 is announced by
        // hand to set goodsType 1 and style the headers.
        mView.onPageSelected(0);
    }


    @Override
    public void saveUserSelectGoods(String liveId, String goodsLists) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().addLiveGoods(liveId, goodsLists),
                new DefaultSubscriber<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(Object data) {
                        super.onCompleted();
                        // The dialog is stopped here and again in onCompleted.
                        mView.stopLoadingDialog();
                        // A null reply keeps the user on the goods screen.
                        if (data == null) {
                            return;
                        }
                        mView.goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }
}
