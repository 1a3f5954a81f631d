/*
 * Settings screen with a back arrow, a cache-size label with a clear button, an about entry and a
 * logout button. initData binds the views, builds SettingPresenter and fills in the cache size at
 * once. The presenter writes straight into the public label field and uses this activity for
 * dialogs and navigation. Cache clearing and logout are handed to the presenter, which does the
 * work.
 */
package cn.drabevio.daxue.modules.me.setting;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.me.about.About_Activity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

/**
 * 软件设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public so SettingPresenter can set its text directly; it must be bound before initCacheSize
     * runs.
     */
    public TextView tv_setting_cache_size;
    private SettingPresenter presenter;
    public TextView tv_top_title;

    @Override
    protected void initData() {
        tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("软件设置");

        tv_setting_cache_size = (TextView) findViewById(R.id.tv_setting_cache_size);
        findViewById(R.id.tv_setting_clear_cache).setOnClickListener(this);

        findViewById(R.id.tv_setting_about).setOnClickListener(this);


        findViewById(R.id.iv_setting_unlogin).setOnClickListener(this);// 退出登录

        // Created after the label is found, because initCacheSize writes into it immediately.
        presenter = new SettingPresenter(this);
        presenter.initCacheSize();
    }



    @Override
    public void onClick(View view) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_setting_clear_cache:// 清除缓存
                clearAppCache();
                break;
            case R.id.tv_setting_about:// 关于
                go(About_Activity.class);
                break;
            case R.id.iv_setting_unlogin:// 退出登录
                unlogin();
                break;


            default:
                break;
        }
    }

    private void unlogin() {
        // If no presenter exists, the click does nothing.
        if (presenter != null) {
            presenter.userLogout();
        }
    }


    /**
     * 清理缓存
     */
    private void clearAppCache() {
        if (presenter != null) {
            presenter.clearAppCache();
        }

    }

    @Override
    protected int initView() {
        return R.layout.activity_settting;
    }
}
