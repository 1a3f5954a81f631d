/*
 * Shows the anchor signing agreement as a web page in a Tencent X5 WebView, and when the user taps
 * agree, reports this to the live service and moves on to LiveCreateInfoActivity. initData sets up
 * the title bar, the agree button and the WebView. onClick routes the back and agree taps. The
 * WebView field is the state that initData, onKeyDown and onDestroy share. A JavaScript prompt
 * from the page also closes the screen, so the page itself can dismiss it.
 */
package cn.drabevio.daxue.modules.live.agreement;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveTimeEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.info.LiveCreateInfoActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LiveAgreementActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set in initData; onDestroy releases it and then nulls it.
     */
    private WebView wv_hot_information;

    @Override
    protected int initView() {
        return R.layout.activity_live_agreement;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("前沿视频直播主播签约协议");
        wv_hot_information = findViewById(R.id.wv_hot_information);
        findViewById(R.id.tv_live_user_agree).setOnClickListener(this);

        wv_hot_information.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_hot_information.setWebViewClient(new WebViewClient() {

            // Every link the page follows loads inside this same WebView. Returning true tells the
            // view that the host has already handled the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

        });
        WebSettings webSettings = wv_hot_information.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached. A changed agreement page may therefore keep showing
        // the old cached text.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);
        webSettings.setDomStorageEnabled(true);
        wv_hot_information.loadUrl("https://live.example/UsLiveArgument");
        // The chrome client is attached right after loadUrl; only onJsPrompt adds behaviour, and
        // the alert and confirm overrides defer to the superclass.
        wv_hot_information.setWebChromeClient(new WebChromeClient() {
            // Any prompt() call from the page finishes this activity and answers the prompt with
            // "ok". Returning true suppresses the default prompt dialog.
            @Override
            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, final JsPromptResult result) {
                Log.e("----------------->", "--------------onJsPrompt-----------" + s1);
                LiveAgreementActivity.this.finish();
                result.confirm("ok");
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the WebView history and closes the screen only when there
        // is no page to return to; true consumes the key in both cases. Other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_hot_information.canGoBack()) {
                wv_hot_information.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // The null check stops a second teardown once the field has already been cleared.
        if (wv_hot_information != null) {
            // The page is blanked, history and cache are cleared, and the view is removed from its
            // parent before destroy(), so it is not destroyed while still attached to the layout.
            wv_hot_information.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_hot_information.clearHistory();
            wv_hot_information.clearCache(true);
            ((ViewGroup) wv_hot_information.getParent()).removeView(wv_hot_information);
            wv_hot_information.destroy();
            wv_hot_information = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A tap that BaseUtil.isFastClick(200) reports is dropped, so a quick double tap on agree
        // sends only one request.
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_live_user_agree:
                agreeLiveAgree();
                break;
        }
    }


    private void agreeLiveAgree() {
        // The LiveTimeEntity body is never read; any onNext result stops the dialog and leaves
        // through goThenKill to LiveCreateInfoActivity.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().agreeLiveAgree(),
                new DefaultSubscriber<LiveTimeEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog shown here is stopped in both onNext and onCompleted.
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveTimeEntity liveTimeEntity) {
                        super.onCompleted();
                        stopLoadingDialog();
                        goThenKill(LiveCreateInfoActivity.class);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        stopLoadingDialog();
                    }
                });
    }
}
