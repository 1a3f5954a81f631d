/*
 * Downloads an APK from the URL passed in the start intent, shows progress in a notification and
 * through broadcasts, then opens the system installer on the saved file. onStartCommand calls
 * loadFile, which picks the target directory, creates the notification and enqueues the download
 * with a DownloadCallback subclass. That callback's onProgress, onSuccess and onFailure update or
 * cancel the notification and broadcast INTENT_UPDATE_PROGRESS, INTENT_UPDATE_SUCCESS or
 * INTENT_UPDATE_FAILURE. builder and notificationManager are shared between these steps, so
 * initNotification must run before any callback.
 */
package cn.drabevio.daxue.http.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DownloadAPKService extends Service {

    public static final String INTENT_URL = "URL";
    private Context mContext;
    private String destFileDir;
    private String destFileName="qydx.apk";
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Last percentage reported, used so the notification is redrawn only when progress rises.
     */
    private int preProgress = 0;
    private int NOTIFY_ID = 1000;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Returns null, so clients cannot bind to this service, only start it.
        return null;
    }

    /**
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // A null intent, which the system may pass when it restarts the service, is treated like a
        // missing URL and starts no download.
        String downloadUrl = intent == null ? null : intent.getStringExtra(INTENT_URL);
        LogUtil.e("下载地址为: "+ downloadUrl);

        if(!TextUtils.isEmpty(downloadUrl)) {
            LogUtil.e("下载地址为: "+ downloadUrl);
            loadFile(downloadUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void loadFile(String url) {
        //判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // The download directory lies under the app's external files path. If storage isn't
            // mounted, only a toast is shown and destFileDir keeps its earlier value, which is
            // null before any mounted run.
            destFileDir = CardUtil.getAPPExternalFilesDirPath()+"qydx"+ File.separator +"apk";
        }else{
            ToastUtil.showShort("SD卡异常");
        }
        //判断是否存在下载了的file文件
        File file2 = new File(destFileDir + File.separator + destFileName);
        if (!file2.exists()) {
            LogUtil.e("删除apk");
            file2.delete();
        }

        // Must come before enqueue, because the callbacks use builder and notificationManager.
        initNotification();

        HttpClients.downloadService().loadFile(url)
                .enqueue(new DownloadCallback(destFileDir, destFileName) {
                    @Override
                    public void onSuccess(File file) {
                        LogUtil.e("请求成功");
                        Intent intent = new Intent();
                        intent.setAction("INTENT_UPDATE_SUCCESS");
                        // File is Serializable, so the saved file travels in the broadcast as a
                        // Serializable extra.
                        intent.putExtra("apkFile", file);
                        sendBroadcast(intent);

                        //下载完成点击安装
                        cancelNotification();
                        installApk(file);
                    }

                    @Override
                    public void onProgress(ProgressBean progressBean) {
                        LogUtil.e("total = " + progressBean.getTotal() +
                                ", current = " + progressBean.getCurrent());
                        // Multiplying by 100L before dividing keeps the fraction and avoids int
                        // overflow: 5,242,880 of 10,485,760 bytes gives 524,288,000 / 10,485,760 =
                        // 50.
                        int progress = (int) (progressBean.getCurrent() *100L / progressBean.getTotal());

                        // 发送进度给UI界面
                        Intent intent = new Intent();
                        intent.setAction("INTENT_UPDATE_PROGRESS");
                        intent.putExtra("currProgress", progress);
                        sendBroadcast(intent);

                        // Together with the 500 ms sampling upstream, this limits notification
                        // redraws to increases in whole percent.
                        if (preProgress < progress) {
                            builder.setContentText("正在下载中.. " + progress + "%");
                            builder.setProgress(100, progress, false);
                            notificationManager.notify(NOTIFY_ID, builder.build());
                        }
                        preProgress = progress;
                        // A finished progress event removes the notification. onSuccess and
                        // onFailure cancel it as well, and cancelling an absent notification has
                        // no effect.
                        if(progressBean.isDone()){
                            cancelNotification();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtil.e("请求失败", t);
                        cancelNotification();
                        Intent intent = new Intent();
                        intent.setAction("INTENT_UPDATE_FAILURE");
                        sendBroadcast(intent);
                    }
                });
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("0%")
                .setContentTitle("下载更新")
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 取消通知
     */
    private void cancelNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * 安装新版本apk
     */
    private void installApk(File appFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            uri = FileProvider.getUriForFile(this, "cn.drabevio.daxue.fileProvider", appFile);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(appFile);
        }
        // setFlags above replaced any earlier flags, so NEW_TASK is added for both branches; it is
        // required to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 安装包的路径
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
