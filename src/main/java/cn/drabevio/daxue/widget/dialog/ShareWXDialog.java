/*
 * Bottom sheet that shares a web page link to a WeChat chat or to Moments through the WeChat open
 * SDK. initData registers the app with the SDK and wires the two share rows and cancel. Tapping a
 * share row records the target scene and starts a thread that downloads the thumbnail from
 * img_url; that thread then sends a message to handler, which builds the webpage message, falls
 * back to the launcher share icon when no bitmap came back, sends the request and dismisses the
 * dialog.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.BitmapUtils;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWXDialog extends BaseDialog implements View.OnClickListener {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;
    private String title;
    private String description;
    private String img_url;
    private Activity baseActivity;
    private String webpageUrl;
    /**
     * Set by the click before the download thread starts and read later in shareToWX as the
     * request scene.
     */
    private int mTargetScene;
    /**
     * Filled by the download thread; when it stays null shareToWX decodes the bundled share icon
     * instead.
     */
    private Bitmap thumbBmp = null;

    public ShareWXDialog(Activity context, String title, String description, String img_url, String webpageUrl) {
        super(context, R.style.base_dialog);
        baseActivity = context;
        this.title = title;
        this.description = description;
        this.img_url = img_url;
        this.webpageUrl = webpageUrl;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_share_wx;
    }

    @Override
    protected int initGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void initData() {
        initWX();

        findViewById(R.id.ll_dialog_share_session).setOnClickListener(this);
        findViewById(R.id.ll_dialog_share_timeline).setOnClickListener(this);
        findViewById(R.id.tv_dialog_share_cancle).setOnClickListener(this);
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * dialog; any message, whatever its contents, triggers the share.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.e("开始分享");
            shareToWX();
        }
    };

    /**
     * Runs the image download on its own thread, then hands control back through handler instead
     * of calling shareToWX directly.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("开始加载网络图片 img_url = " + img_url);
            // 在这里进行 http request.网络请求相关操作
            thumbBmp = BitmapUtils.getBitMBitmap(img_url);
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog_share_session:
                mTargetScene = SendMessageToWX.Req.WXSceneSession;

                // Each tap starts a new download thread, so tapping twice sends two share
                // requests.
                Thread thread = new Thread(networkTask);
                thread.start();
                break;
            case R.id.ll_dialog_share_timeline:
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

                Thread thread2 = new Thread(networkTask);
                thread2.start();
                break;
            case R.id.tv_dialog_share_cancle:
                dismiss();
                break;
        }

    }

    /**
     * 初始化微信
     */
    private void initWX() {
        api = WXAPIFactory.createWXAPI(baseActivity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        // Registers the app again whenever WeChat broadcasts its refresh action, using the same
        // app id as the initial registration.
        baseActivity.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void shareToWX() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumbBmp == null) {
            thumbBmp = BitmapFactory.decodeResource(baseActivity.getResources(), R.mipmap.ic_launcher_share);
        }
        // The bitmap is compressed into bytes for the message thumbnail, whether downloaded or
        // taken from the fallback icon.
        msg.thumbData = BitmapUtils.compressBitmapToByte(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the type plus the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);

        dismiss();
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp, while "webpage" yields that word
        // followed directly by the timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
