/*
 * Shows the splash layout, fading it from half to full opacity over two seconds, then picks where
 * to go. If the stored "SP_LOGIN_ALART" flag is true, which is its default, the user goes to the
 * login screen. Otherwise SplashPresenter.checkToken runs and ends in MainActivity or
 * LoginActivity. The push id and data from the launching intent are kept, then forwarded to
 * MainActivity by goMainActivity and by the skip button.
 */
package cn.drabevio.daxue.modules;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;

public class SplashActivity extends BaseActivity implements SplashContract.View, Animation.AnimationListener, View.OnClickListener {

    private final String TAG = SplashActivity.class.getSimpleName();

    private SplashPresenter mPresenter;
    private String adLink;
    /**
     * Lets goMainActivity start MainActivity at most once.
     */
    private boolean hasGoMain = false;
    private String pushId;
    private String pushData;

    @Override
    protected int initView() {

        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        // Both extras may be null and are forwarded to MainActivity unchanged.
        pushId = getIntent().getStringExtra("pushId");// 推送ID
        pushData = getIntent().getStringExtra("pushData");// 推送数据
        LogUtil.e("initData ==> pushId = " + pushId + ", pushData = " + pushData);
        mPresenter = new SplashPresenter(this);

        mPresenter.start();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(2000);
        // FillAfter keeps the layout at full opacity once the fade ends, until clearAnimation in
        // onAnimationEnd.
        alphaAnimation.setFillAfter(true);
        findViewById(R.id.rl_splash).startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(this);
    }

    /**
     * 接收到推送消息
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("onNewIntent ==>");
        LogUtil.e("===================还没有写完呢===================");
        if (intent == null) return;
        LogUtil.e("initIntent ==> id = " + intent.getStringExtra("pushId") + ", data = " + intent.getStringExtra("pushData"));
        finish();
    }

    @Override
    public void setADLinkClick(String link) {
        adLink = link;
        findViewById(R.id.img_splash_ad).setOnClickListener(this);
    }

    @Override
    public void setADSkipClick() {
        findViewById(R.id.img_splash_skip).setVisibility(View.VISIBLE);
        findViewById(R.id.img_splash_skip).setOnClickListener(this);
    }

    @Override
    public void goMainActivity() {
        LogUtil.e("goMainActivity ==> pushId = " + pushId + ", pushData = " + pushData);
        // A second call returns here, so MainActivity is not started twice.
        if(hasGoMain) return;
        goThenKill(MainActivity.class, "pushId", pushId, "pushData", pushData);
        hasGoMain = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        findViewById(R.id.rl_splash).clearAnimation();
        if (mPresenter == null) return;
        // With no stored value this reads true, so the user goes to login without any token check
        // until false has been saved.
        boolean isLoginAlart = SpUtil.getBoolean("SP_LOGIN_ALART", true);
        if (!isLoginAlart) {//不显示登录提示
            mPresenter.checkToken();
        } else {//显示登录提示 跳转登录
            goThenKill(LoginActivity.class);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_splash_skip://跳过
                // Skipping goes straight to MainActivity with the same push extras that
                // goMainActivity passes.
                goThenKill(MainActivity.class, "pushId", pushId, "pushData", pushData);
                break;
        }
    }

}
