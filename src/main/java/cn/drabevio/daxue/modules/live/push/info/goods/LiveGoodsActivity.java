/*
 * Lets the user pick goods for a live session from two tabs, recommended (goodsType 1) and mine
 * (goodsType 2), each a LiveRecommendGoodsFragment in a ViewPager the presenter builds. Tapping a
 * tab header moves the pager; onPageSelected maps page index to goodsType and restyles the
 * headers, so header state follows the pager. On finish the selected beans from both fragments are
 * gathered, serialised with Gson and sent through the presenter. With nothing selected, on back
 * and on the back arrow it returns to LiveCreateNextActivity with the liveId.
 */
package cn.drabevio.daxue.modules.live.push.info.goods;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.modules.live.push.info.goods.recommend.LiveRecommendGoodsFragment;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加商品
 */
public class LiveGoodsActivity extends BaseActivity implements View.OnClickListener, LiveGoodsContract.View
        , ViewPager.OnPageChangeListener {
    private LiveGoodsPresenter presenter;
    TextView tv_live_goods_recommend;
    TextView tv_live_goods_my;
    View view_live_goods_recommend;
    View view_live_goods_my;
    public ViewPager vp_live_goods;
    /**
     * Both fragment fields are assigned by presenter.start and are null before it runs.
     */
    LiveRecommendGoodsFragment recommendGoodsFragment;
    LiveRecommendGoodsFragment myGoodsFragment;
    /**
     * Public because the presenter copies it into each fragment's arguments.
     */
    public String liveId = "";
    /**
     * 1推荐 2我的  商品类型
     */
    public int goodsType = 1;

    @Override
    protected void initData() {
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        findViewById(R.id.tv_live_assistant_finish).setOnClickListener(this);
        // Read before presenter.start, since the fragment bundles copy liveId at creation.
        liveId = getIntent().getStringExtra("liveId");
        tv_live_goods_recommend = findViewById(R.id.tv_live_goods_recommend);
        view_live_goods_recommend = findViewById(R.id.view_live_goods_recommend);
        tv_live_goods_my = findViewById(R.id.tv_live_goods_my);
        view_live_goods_my = findViewById(R.id.view_live_goods_my);
        vp_live_goods = findViewById(R.id.vp_live_goods);
        findViewById(R.id.rl_live_goods_recommend).setOnClickListener(this);
        findViewById(R.id.rl_live_goods_my).setOnClickListener(this);
        presenter = new LiveGoodsPresenter(this);
        presenter.start();
        // presenter.start already called onPageSelected(0), so this restyles the headers again
        // with goodsType 1.
        showGoodsType();
    }

    /**
     * The active header gets the blue colour, the sp_16 size and a visible underline; the other
     * gets grey, sp_14 and no underline. getDimensionPixelSize already returns pixels, so the size
     * is set in COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    private void showGoodsType() {
        tv_live_goods_recommend.setTextColor(getResources().getColor(goodsType == 1 ? R.color.basic_blue : R.color.color_666666));
        tv_live_goods_recommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(goodsType == 1 ? R.dimen.sp_16 : R.dimen.sp_14));
        view_live_goods_recommend.setVisibility(goodsType == 1 ? View.VISIBLE : View.GONE);

        tv_live_goods_my.setTextColor(getResources().getColor(goodsType == 2 ? R.color.basic_blue : R.color.color_666666));
        tv_live_goods_my.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(goodsType == 2 ? R.dimen.sp_16 : R.dimen.sp_14));
        view_live_goods_my.setVisibility(goodsType == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_title_back: {
                goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
                break;
            }
            case R.id.rl_live_goods_recommend: {
                // Changing the page fires onPageSelected, which updates goodsType and the headers.
                vp_live_goods.setCurrentItem(0);
                break;
            }
            case R.id.rl_live_goods_my: {
                vp_live_goods.setCurrentItem(1);
                break;
            }
            case R.id.tv_live_assistant_finish: {
                saveUserSelectGoods();
                break;
            }
            default:
        }
    }

    @Override
    public void onBackPressed() {
        goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
    }

    @Override
    protected int initView() {
        return R.layout.activity_live_goods;
    }

    /**
     * 保存用户选择商品
     */
    private void saveUserSelectGoods() {
        // Recommended selections come first, then my own, in each fragment's list order.
        List<LiveGoodsBean> lst = new ArrayList<>();
        for (LiveGoodsBean liveGoodsBean : recommendGoodsFragment.getGoodsLists()) {
            if (liveGoodsBean.isSelect()) {
                lst.add(liveGoodsBean);
            }
        }
        for (LiveGoodsBean liveGoodsBean : myGoodsFragment.getGoodsLists()) {
            if (liveGoodsBean.isSelect()) {
                lst.add(liveGoodsBean);
            }
        }
        // No selection leaves the screen without a request.
        if (lst.size() <= 0) {
            goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
            return;
        }
        // The list goes to the server as one JSON array string of the selected beans.
        presenter.saveUserSelectGoods(liveId, new Gson().toJson(lst));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 gives goodsType 1, page 1 gives 2.
        goodsType = (i + 1);
        showGoodsType();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
