/*
 * Retrofit callback that writes a successful response body to destFileDir/destFileName and
 * forwards progress to subclasses. During saveFile it listens for ProgressBean events on the
 * RxBus, sampled every 500 ms, and passes them to onProgress. The listener is removed in a finally
 * block whether the save succeeds or fails. HTTP errors and exceptions while saving, including
 * ones thrown by onSuccess, are routed to onFailure.
 */
package cn.drabevio.daxue.http.download;

import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.rx.RxBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class DownloadCallback implements Callback<ResponseBody> {

    public static final String TAG = "DownloadCallback";

    private String destFileDir;
    private String destFileName;
    private Subscription mSubscription;

    public DownloadCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    // Listens only while this call's body is saved, so a failed call leaves no listener on the shared progress stream.
    private void subscribeProgress() {
        // sample emits at most the latest event in each 500 ms window, so onProgress is not called
        // for every chunk read.
        Observable<ProgressBean> observable = RxBus.getDefault().toObservable(ProgressBean.class).sample(500, TimeUnit.MILLISECONDS);
        mSubscription = RxBus.getDefault().doSubscribe(observable, ProgressBean.class, new Action1<ProgressBean>() {
            @Override
            public void call(ProgressBean progressBean) {
                onProgress(progressBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e("网络错误:  " + throwable.toString());
            }
        });
    }

    /**
     * 成功回调
     *
     * @param file
     */
    public abstract void onSuccess(File file);

    /**
     * 下载进度
     *
     * @param progressBean
     */
    public abstract void onProgress(ProgressBean progressBean);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                saveFile(response);
            } catch (Exception e) {
                onFailure(call, e);
            }
        } else {
            // Non-2xx responses are reported as an Exception whose message is the status code and
            // reason, for example "404 Not Found".
            onFailure(call, new Exception(response.code() + " " + response.message()));
        }
    }


    public void saveFile(Response<ResponseBody> response) throws Exception {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Subscribed before any bytes are read, and always undone by unSubscribe in the
            // finally block below.
            subscribeProgress();
            //创建缓冲文件的目录文件
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 创建缓冲文件
            File file = new File(dir, destFileName);
            // FileOutputStream truncates an existing file of the same name, so a previous download
            // is overwritten.
            fos = new FileOutputStream(file);
            is = new BufferedInputStream(response.body().byteStream());
            // 利用IO流来写入到本地
            byte[] bytes = new byte[8 * 1024];
            int len;
            // Reads up to 8 KB per pass and writes exactly len bytes, since the last read is
            // usually shorter than the buffer.
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
                fos.flush();
            }
            // onSuccess runs before the streams are closed in the finally block.
            onSuccess(file);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The nested finally keeps the progress listener from leaking even when closing a
                // stream throws.
                unSubscribe();
            }
        }
    }

    private void unSubscribe() {
        if (!mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
