/*
 * Shows the interest-selection web page in an in-app WebView. initData sets up the page callbacks
 * and settings, then hands loading to UserSelectInterestPresenter, which reads the URL and WebView
 * fields of this class directly. Any prompt() call from the page closes the screen. Every hardware
 * back-key event is swallowed, so the title back button is the way out.
 */
package cn.drabevio.daxue.modules.home.interest;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Description : 兴趣选择界面
 */

public class UserSelectInterestActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Package-visible so UserSelectInterestPresenter can call loadUrl on it.
     */
    WebView wv_user_select_interest;
    /**
     * Read from the "selectInterestUrl" extra in initData and loaded unchanged, with nothing
     * appended.
     */
    String selectInterestUrl;

    @Override
    protected int initView() {
        return R.layout.activity_user_select_interest;
    }

    @Override
    protected void initData() {
        selectInterestUrl = getIntent().getStringExtra("selectInterestUrl");
        wv_user_select_interest = (WebView) findViewById(R.id.wv_user_select_interest);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        wv_user_select_interest.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Shown on each page start and closed in onPageFinished.
                showLoadingDialog();
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                stopLoadingDialog();
                super.onPageFinished(webView, s);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links open inside this WebView rather than being passed to another app.
                return false;
            }
        });

        WebSettings webSettings = wv_user_select_interest.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);// 开启Application Caches功能 ，来支持 HTML5 Application Cache功能
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存来源
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //設置適應屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);// 设置显示缩放控件
        webSettings.setDefaultFontSize(12);
        //开启DOM Storage功能（如需使用HTML5 Storage，则需要打开这个功能）
        webSettings.setDomStorageEnabled(true);

        wv_user_select_interest.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                Log.e("----------------->", "--------------onJsPrompt-----------" + message);
                // The message is only logged; the prompt itself is the signal to close, whatever
                // it contains.
                finish();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        // Created last so the WebView clients and settings are in place before start() loads the
        // URL.
        new UserSelectInterestPresenter(this).start();

    }

    @Override
    public void onClick(View v) {
        // Clicks that BaseUtil.isFastClick(200) reports are dropped before any handling.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                // Goes through onBackPressed rather than finish(), so any back handling in the
                // base class runs as well.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_user_select_interest.onResume();
        wv_user_select_interest.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_user_select_interest.onPause();
        wv_user_select_interest.pauseTimers();
    }

    /* 防止内存泄露 */
    @Override
    protected void onDestroy() {
        // Here super.onDestroy() runs before the WebView is blanked, detached and destroyed; the
        // null check keeps a repeated call harmless.
        super.onDestroy();
        if (wv_user_select_interest != null) {
            wv_user_select_interest.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_user_select_interest.clearHistory();
            wv_user_select_interest.clearCache(true);
            ((ViewGroup) wv_user_select_interest.getParent()).removeView(wv_user_select_interest);
            wv_user_select_interest.destroy();
            wv_user_select_interest = null;
        }
    }

    /**
     * 手机返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_user_select_interest.canGoBack()) {
                wv_user_select_interest.goBack(); //返回上一层H5页面
                return true;
            }
            else {
                finish();//退出H5界面
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both the down and up back-key events stops them here, before normal
        // key dispatch, so the hardware back key neither goes back in the page nor closes the
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
