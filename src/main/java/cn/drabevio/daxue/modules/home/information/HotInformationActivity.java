/*
 * Shows a web page in an in-app WebView and turns its JavaScript prompt() calls into actions.
 * initData builds the URL, wires the page callbacks and settings, then loads the page. Page
 * callbacks show a loading dialog while a page loads and swap the WebView for an error layout when
 * the main document fails. A prompt message whose JSON action is "shareWX" opens a share dialog;
 * any other prompt closes the screen. The lifecycle methods pause, resume and tear down the same
 * WebView field.
 */
package cn.drabevio.daxue.modules.home.information;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.widget.dialog.ShareWXDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Description : web 页面
 */

public class HotInformationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created in initData and set to null in onDestroy, so onKeyDown, onResume and onPause rely on
     * initData having run first.
     */
    private WebView wv_hot_information;
    /**
     * Hidden at first by the layout as far as this class goes; the error callbacks show it and
     * hide the WebView, and nothing here switches them back.
     */
    private RelativeLayout rl_information_network_error;
    /**
     * Replaced on every share request by showShareDialog.
     */
    ShareWXDialog shareWXDialog;

    @Override
    protected int initView() {
        return R.layout.activity_hot_information;
    }

    @Override
    protected void initData() {
        String info_url = getIntent().getStringExtra("infoUrl")+"&versionCode="+ DeviceUtil.getVersionName();
        wv_hot_information = (WebView) findViewById(R.id.wv_hot_information);
        rl_information_network_error = (RelativeLayout) findViewById(R.id.rl_information_network_error);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        wv_hot_information.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_hot_information.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Paired with stopLoadingDialog in onPageFinished, so the dialog covers each
                // navigation, including redirects that start a new page.
                showLoadingDialog();
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                stopLoadingDialog();
                super.onPageFinished(webView, s);
            }

            @Override//6.0之前
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // From API 23 the request-based overload below also fires, so returning here keeps
                // each error from being handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 在6.0以上执行
                    return;
                }
                rl_information_network_error.setVisibility(View.VISIBLE);
                wv_hot_information.setVisibility(View.GONE);
            }

            @Override//6.0之后
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other sub-resources leave the page visible; only
                // a failed main document shows the error layout.
                if (request.isForMainFrame()) {
                    // 在这里更新UI
                    rl_information_network_error.setVisibility(View.VISIBLE);
                    wv_hot_information.setVisibility(View.GONE);
                }
            }

            //所加载的资源返回HTTP错误状态码时回调，404和500时显示错误页
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int code = errorResponse.getStatusCode();
                // Like the main-frame check above, only the main document hides the whole page.
                if (request.isForMainFrame() && (HttpURLConnection.HTTP_NOT_FOUND == code || HttpURLConnection.HTTP_INTERNAL_ERROR == code)) {
                    rl_information_network_error.setVisibility(View.VISIBLE);
                    wv_hot_information.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView follow every link itself, so navigation stays
                // inside this screen and builds the history used by onKeyDown.
                return false;
            }
        });

        WebSettings webSettings = wv_hot_information.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webSettings.setAppCacheEnabled(true);// 开启Application Caches功能 ，来支持 HTML5 Application Cache功能
        // A cached copy is used whenever one exists, even if stale; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存来源
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //設置適應屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);// 设置显示缩放控件
        webSettings.setDefaultFontSize(12);
        //开启DOM Storage功能（如需使用HTML5 Storage，则需要打开这个功能）
        webSettings.setDomStorageEnabled(true);

        wv_hot_information.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                Log.e("----------------->", "--------------onJsPrompt-----------" + message);
                JSONObject object = null;
                if (!TextUtils.isEmpty(message)) {
                    try {
                        object = JSON.parseObject(message);
                    } catch (RuntimeException e) {
                        Log.e("----------------->", "--------------onJsPrompt parse-----------" + e.getMessage());
                    }
                }
                if (object != null) {
                    String titleTemp = object.getString("action");
                    //标题
                    String titleValue = object.getString("title");
                    String digestValue = object.getString("digest");
                    String thumb_urlValue = object.getString("thumb_url");
                    String urlValue = object.getString("url");

                    if (!TextUtils.isEmpty(titleTemp)) {
                        if (TextUtils.equals(titleTemp, "shareWX")) {
                            showShareDialog(titleValue,digestValue,thumb_urlValue,urlValue);
                            // Confirming answers the page's prompt() call with "ok" and ends the
                            // native prompt, so no input dialog appears.
                            result.confirm("ok");
                            return true;
                        }
                    }
                }
                // This line also runs when the JSON parsed but had no "shareWX" action.
                finish();
                result.confirm("ok");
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
        wv_hot_information.loadUrl(info_url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_hot_information.canGoBack()) {
                wv_hot_information.goBack(); //返回上一层H5页面
                return true;
            }
            else {
                finish();//退出H5界面
                return true;
            }
        }
        return false;
    }

    /* 防止内存泄露 */
    @Override
    protected void onDestroy() {
        if (wv_hot_information != null) {
            // Loading an empty document first stops the current page before the view is detached
            // and destroyed.
            wv_hot_information.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_hot_information.clearHistory();
            wv_hot_information.clearCache(true);
            ((ViewGroup) wv_hot_information.getParent()).removeView(wv_hot_information);
            wv_hot_information.destroy();
            // Nulling the field makes a second pass through onDestroy skip the cleanup.
            wv_hot_information = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_hot_information.onResume();
        wv_hot_information.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_hot_information.onPause();
        // Timers are paused together with the view and resumed in onResume, so page scripts do not
        // keep running while the screen is in the background.
        wv_hot_information.pauseTimers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showShareDialog(String titleValue, String digestValue, String thumb_urlValue,String url){
        if (shareWXDialog != null) {
            shareWXDialog = null;
        }
        // Each call builds a new dialog from the values the page sent and shows it at once.
        shareWXDialog = new ShareWXDialog(this,titleValue,digestValue,thumb_urlValue,url);
        shareWXDialog.show();
    }

}
