/*
 * Shows the user agreement or the privacy policy in a com.tencent.smtt WebView, chosen by the
 * "intent_data" extra. "1" selects the agreement; any other value, or none, selects the policy.
 * initData sets the title and loads the page from the same check, and the page can close the
 * activity by calling prompt. The back key walks the WebView history before finishing, and
 * onDestroy tears the WebView down.
 */
package cn.drabevio.daxue.modules.me.privacy;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 隐私政策 和 用户协议
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv_hot_information;



    @Override
    protected void initData() {
        TextView tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        // A missing extra gives null, which TextUtils.equals treats as unequal to "1", so the
        // policy is the default.
        if(TextUtils.equals("1",getIntent().getStringExtra("intent_data"))) {
            tv_top_title.setText("用户协议");
        }else{
            tv_top_title.setText("隐私政策");
        }


        wv_hot_information = (WebView) findViewById(R.id.wv_hot_information);
        wv_hot_information.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_hot_information.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads inside this same WebView rather than leaving
                // the app; returning true marks the URL as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        WebSettings webSetting = wv_hot_information.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setAppCacheEnabled(true);
        // Cached copies are used whenever they exist, even expired ones, so a changed document may
        // not appear until the cache is cleared; onDestroy clears it.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDisplayZoomControls(true);
        webSetting.setDefaultFontSize(12);
        webSetting.setDomStorageEnabled(true);


        // Repeats the title check above, so the page loaded always matches the title shown.
        if(TextUtils.equals("1",getIntent().getStringExtra("intent_data"))) {
            wv_hot_information.loadUrl("https://portal.example/appProtocol?type=protocol");
        }else{
            wv_hot_information.loadUrl("https://portal.example/appProtocol?type=policy");
        }

        wv_hot_information.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // 页面通过prompt通知关闭当前页面
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
                Log.e("----------------->", "--------------onJsPrompt-----------" + message);
                // Any prompt call finishes the activity, whatever its message. Confirming with
                // "ok" and returning true answers the page's prompt without showing a native
                // dialog.
                finish();
                result.confirm("ok");
                return true;
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns true in both branches, so default handling does not also act on it.
        // Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_hot_information.canGoBack()) {
                wv_hot_information.goBack();//返回WebView的上一页面
                return true;
            } else {
                finish();//点击回退按钮的时候直接finish当前activity
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (wv_hot_information != null) {
            // Loading empty HTML first replaces the current page before history and cache are
            // cleared.
            wv_hot_information.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_hot_information.clearHistory();
            wv_hot_information.clearCache(true);

            ((ViewGroup) wv_hot_information.getParent()).removeView(wv_hot_information);
            // The WebView is destroyed only after it is removed from its parent. The field is then
            // nulled, so this block runs at most once.
            wv_hot_information.destroy();
            wv_hot_information = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                // The title arrow calls onBackPressed rather than going through onKeyDown, so it
                // leaves the screen without walking the WebView history.
                onBackPressed();
                break;
            default:
                break;
        }

    }


    @Override
    protected int initView() {
        return R.layout.activity_privacy;
    }
}
