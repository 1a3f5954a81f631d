/*
 * Callbacks that report upload progress as text, success, and failure.
 */
package cn.drabevio.daxue.http.download;

public interface UpLoadFileListener {
    //上传进度回调
    void onProgress(String progress);
    //上传成功回调
    void onSuccess();
    //上传失败回调
    void onFailure(Throwable t);
}
