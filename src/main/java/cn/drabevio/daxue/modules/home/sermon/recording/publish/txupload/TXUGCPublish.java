/*
 * Uploads one local video as a multipart POST with OkHttp and reports progress and the result on
 * the main thread. publishVideo checks its input, builds a file body that streams in chunks and
 * posts progress after each, enqueues the call and keeps it in mCall. While mCall is set, further
 * calls are refused with 1; complete clears it on the main thread and then calls the listener. The
 * result is the parsed JSON when it parses, otherwise a code and message.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 视频上传：带签名把文件 POST（multipart：signature、file）到授权给的地址，
 * 进度和结果（视频 id 与地址，服务端以 JSON 返回 videoId、videoURL）在主线程回调
 */
public class TXUGCPublish {
    /**
     * Handler on the main looper; all listener calls go through it, whatever thread OkHttp uses.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Sent as the "customKey" form part with every upload.
     */
    private final String mCustomKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    /**
     * Non-null from enqueue until complete runs on the main thread; it serves as the busy flag.
     */
    private Call mCall;

    public TXUGCPublish(Context context, String customKey) {
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * @return 0 已开始上传；1 上一个还在上传；2 文件不存在；3 缺签名或上传地址
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (mCall != null) return 1;
        // String.valueOf turns a null videoPath into "null", which then fails the isFile check and
        // returns 2.
        final File file = new File(String.valueOf(param.videoPath));
        if (!file.isFile()) return 2;
        if (TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.uploadUrl)) return 3;
        // Length taken once; contentLength reports it and every progress event uses it as the
        // total.
        final long total = file.length();
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Reads at most 64 KB per step and posts the running byte count after each write,
                // so the last report equals total once the file is fully sent.
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    long sent = 0, read;
                    while ((read = source.read(buffer, 64 * 1024)) != -1) {
                        sink.write(buffer, read);
                        sent += read;
                        // Copied into a final local so the posted lambda sees this step's count,
                        // not a later one.
                        final long uploaded = sent;
                        mMainHandler.post(() -> {
                            if (mListener != null) mListener.onPublishProgress(uploaded, total);
                        });
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("customKey", mCustomKey)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        mCall = mClient.newCall(new Request.Builder().url(param.uploadUrl).post(body).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports -1 with the exception message.
                complete(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read fully as text; a null body counts as empty.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    complete(-1, e.getMessage(), null);
                    return;
                }
                // A non-2xx status reports the HTTP code and reason with no parsed result.
                if (!response.isSuccessful()) {
                    complete(response.code(), response.message(), null);
                    return;
                }
                TXUGCPublishTypeDef.TXPublishResult result = null;
                try {
                    // Parse errors are swallowed and leave result null.
                    result = new Gson().fromJson(text, TXUGCPublishTypeDef.TXPublishResult.class);
                } catch (RuntimeException ignored) {
                }
                // A parsed object is passed through unchanged; the -2 code and message are used
                // only when parsing gave null, which Gson also returns for empty text.
                complete(-2, "无法解析上传结果：" + text, result);
            }
        });
        return 0;
    }

    private void complete(int code, String msg, TXUGCPublishTypeDef.TXPublishResult result) {
        final TXUGCPublishTypeDef.TXPublishResult r = result != null ? result : new TXUGCPublishTypeDef.TXPublishResult();
        if (result == null) {
            r.retCode = code;
            r.descMsg = msg;
        }
        // mCall is cleared before the listener runs, so the listener may start another upload at
        // once.
        mMainHandler.post(() -> {
            mCall = null;
            if (mListener != null) mListener.onPublishComplete(r);
        });
    }
}
