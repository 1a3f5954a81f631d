/*
 * Callbacks for one file download: progress reports, then either the saved file or the failed call
 * with its error.
 */
package cn.drabevio.daxue.listener;

import android.support.annotation.MainThread;

import cn.drabevio.daxue.http.download.ProgressBean;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface DataDownloadListener {


    @MainThread
    void onDownload(ProgressBean progress);

    @MainThread
    void onDownloadSuccess(File saveFile);

    @MainThread
    void onDownloadFail(Call<ResponseBody> call, Throwable t);
}
