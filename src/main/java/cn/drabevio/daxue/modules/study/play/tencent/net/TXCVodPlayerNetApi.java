package cn.drabevio.daxue.modules.study.play.tencent.net;

import android.os.Handler;
import android.os.Looper;

import cn.drabevio.daxue.modules.study.play.tencent.TXPlayerAuthParam;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 腾讯云点播 按 fileId 获取播放信息，结果在主线程回调给 TXCVodPlayerNetListener
 */
public class TXCVodPlayerNetApi {
    private static final String BASE_URL = "https://playvideo.qcloud.com/getplayinfo/v2/";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    private TXCVodPlayerNetListener mListener;

    public void setListener(TXCVodPlayerNetListener listener) {
        mListener = listener;
    }

    public void getPlayInfo(TXPlayerAuthParam param) {
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + param.appId + "/" + param.fileId).newBuilder();
        if (param.timeout != null) url.addQueryParameter("t", param.timeout);
        if (param.us != null) url.addQueryParameter("us", param.us);
        if (param.exper > 0) url.addQueryParameter("exper", String.valueOf(param.exper));
        mClient.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        failed(json.optString("message"), code);
                        return;
                    }
                    final TXPlayInfoResponse info = new TXPlayInfoResponse(json);
                    mMainHandler.post(() -> {
                        if (mListener != null) mListener.onNetSuccess(TXCVodPlayerNetApi.this, info);
                    });
                } catch (Exception e) {
                    failed(e.getMessage(), response.code());
                }
            }
        });
    }

    private void failed(final String msg, final int code) {
        mMainHandler.post(() -> {
            if (mListener != null) mListener.onNetFailed(this, msg, code);
        });
    }
}
