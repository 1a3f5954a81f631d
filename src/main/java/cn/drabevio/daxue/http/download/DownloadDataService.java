/*
 * Android service, both started and bound, that queues and downloads two kinds of files: data
 * records and course sections. onStartCommand reads a type extra from each start intent, stores a
 * new item in the database, reloads the pending lists from it, and starts a transfer only when
 * isDataDownloading is clear. Data records first ask the server for a file URL and then go through
 * downloadDataFile, while course sections enqueue their own key directly. Each transfer callback
 * writes status to the database and broadcasts the shared intent. Success and failure then pick
 * the next pending item, so the queue drains by chaining callbacks.
 */
package cn.drabevio.daxue.http.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.beans.live.LiveUploadImageEntity;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Clients may also bind through MyBinder and call cancelDownload directly on the returned
 * instance.
 */
public class DownloadDataService extends Service {
    /**
     * Overwritten by every load. Each DownloadCallback receives the value at enqueue time, so a
     * later reassignment does not change where a running transfer writes.
     */
    private String dataFileName = "";
    /**
     * Set only when external storage is mounted. Otherwise it keeps the value from an earlier
     * call, or null on the first one.
     */
    private String dataFileDir;
    /**
     * A single intent is reused for every broadcast, so extras accumulate. For example,
     * DOWNLOAD_DATA_PROGRESS_INFO from the last progress report is still present on a later
     * success or failure broadcast.
     */
    private Intent intent = new Intent("net.tianjisuan.daxue.http.download.RECEIVER");
    /**
     * In-memory copy of the pending data rows. It is reloaded from the database after each insert
     * and before choosing the next item, and is used for the duplicate check.
     */
    List<DataDownloadBean.RecordsBean> downloadList = new ArrayList<>();
    List<CourseDetailBean.CourseKpointBean> courseKpointList = new ArrayList<>();
    /**
     * While true, new requests are only queued. It is set before a data file's URL is asked for and
     * before each enqueue, and cleared when no URL comes, on success, on failure, or when progress
     * reports done.
     */
    boolean isDataDownloading = false;
    /**
     * Kept so cancelDownload can stop the transfer whose URL matches currentDownloadUrl. It is
     * replaced by each new enqueue.
     */
    private Call<ResponseBody> currentDownloadCall;
    private String currentDownloadUrl;
    /**
     * Returned from onBind. getService gives bound clients this service instance.
     */
    private MyBinder mybinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mybinder;
    }

    public class MyBinder extends Binder {
        public DownloadDataService getService() {
            return DownloadDataService.this;
        }
    }

    /**
     * Linear scan by id over the list as of its last reload. A match means the record is already
     * queued, so it is not inserted again.
     */
    private boolean isContainDownloadInfo(DataDownloadBean.RecordsBean info) {
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getId() == info.getId()) {
                return true;
            }
        }
        return false;
    }

    private boolean isContainDownloadInfo(CourseDetailBean.CourseKpointBean info) {
        for (int i = 0; i < courseKpointList.size(); i++) {
            if (courseKpointList.get(i).getId() == info.getId()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Dispatches on INTENT_DOWNLOAD_TYPE: course section, data record, cancel, or anything else,
     * which resumes pending work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String downloadType = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            if (downloadType != null && TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
                CourseDetailBean info = (CourseDetailBean) intent.getSerializableExtra("DATA_INFO");
                // A missing position extra yields -1, and get(-1) on the section list then throws.
                int downSection = intent.getIntExtra("INTENT_DOWNLOAD_KPOINT_POSITION", -1);
                if (isContainDownloadInfo(info.getCourseKpoints().get(downSection))) {
                    ToastUtil.showShort("正在下载");
                } else {
                    // The row is written before the broadcast, so receivers that read the database
                    // already see the new section.
                    RecordSQLiteOpenHelper.getInstance().insertKpointDownloadInfo(info, downSection);

                    // Only the type and the insert marker are set here. Other extras left over
                    // from earlier broadcasts still ride along.
                    this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE");
                    this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_INSERT");
                    sendBroadcast(this.intent);


                    // Reloaded after the insert so the duplicate check on the next request
                    // includes this section.
                    courseKpointList = RecordSQLiteOpenHelper.getInstance().getCourseUnDownloadInfo();


                    // 正在下载时只入队，等当前任务结束后再继续
                    if (!isDataDownloading) {
                        LogUtil.e("下载章节名称为: " + info.getCourseKpoints().get(downSection).getTitle());


                        CourseDetailBean.CourseKpointBean courseKpointBean = info.getCourseKpoints().get(downSection);
                        // The course's type is copied onto the section because loadFile chooses
                        // the video or audio key from it.
                        courseKpointBean.setType(info.getType());
                        loadFile(courseKpointBean);
                    }
                }
            } else if (downloadType != null && TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_DATA")) {
                DataDownloadBean.RecordsBean info = (DataDownloadBean.RecordsBean) intent.getSerializableExtra("DATA_INFO");
                if (isContainDownloadInfo(info)) {
                    ToastUtil.showShort("正在下载");
                } else {
                    RecordSQLiteOpenHelper.getInstance().insertDataDownloadInfo(info);
                    downloadList = RecordSQLiteOpenHelper.getInstance().getDataUnDownloadInfo();
                    if (!isDataDownloading) {
                        LogUtil.e("下载地址为: " + info.getSourceUrl());
                        loadFile(info);
                    }
                }
            } else if (downloadType != null && TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_CANCLE")) {
                // Only the running transfer can be cancelled. Queued items stay in the database
                // and are not affected.
                String downurl = intent.getStringExtra("INTENT_DOWNLOAD_URL");
                cancelDownload(downurl);
            } else {
                // Any other type resumes from the database, and data records take precedence over
                // course sections.
                downloadList = RecordSQLiteOpenHelper.getInstance().getDataUnDownloadInfo();
                courseKpointList = RecordSQLiteOpenHelper.getInstance().getCourseUnDownloadInfo();
                if (!isDataDownloading) {
                    if (downloadList.size() > 0) {
                        loadFile(downloadList.get(0));
                    } else if (courseKpointList.size() > 0) {
                        loadFile(courseKpointList.get(0));
                    }
                }
            }
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The flag is set before the URL request, so starts that arrive during the lookup only queue.
     * A null reply or an error clears the flag but does not advance the queue.
     */
    private void loadFile(DataDownloadBean.RecordsBean downInfo) {
        isDataDownloading = true;
        HttpClients.subscribe(HttpClients.apiStore().getDataFileUrl(downInfo.getId()), new DefaultSubscriber<LiveUploadImageEntity>() {
            @Override
            public void onNext(LiveUploadImageEntity liveUploadImageEntity) {
                if (liveUploadImageEntity == null) {
                    isDataDownloading = false;
                    ToastUtil.showShort("网络异常，稍后重试");
                } else {
                    downloadDataFile(downInfo, liveUploadImageEntity.getUrl());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isDataDownloading = false;
            }
        });
    }

    private void downloadDataFile(DataDownloadBean.RecordsBean downInfo, String downFileUrl) {
        // The file name is taken from the last separator onward, separator included. For example,
        // "a/b/c.pdf" gives "/c.pdf". A key without a separator is the name itself.
        String downurl = downInfo.getSourceUrlKey();
        if (downurl.contains(File.separator)) {
            dataFileName = downurl.substring(downurl.lastIndexOf(File.separator));
        } else {
            dataFileName = downurl;
        }
        // The file name was taken before this strip, so it keeps the suffix. Here the stripped key
        // is only logged, and the request uses downFileUrl.
        if (downurl.endsWith("q09y28")) {//如果有后缀，就去掉
            downurl = downurl.substring(0, downurl.length() - "q09y28".length());
        }
        LogUtil.e("下载: downurl = " + downurl);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dataFileDir = CardUtil.getAPPExternalFilesDirPath() + "qydx" + File.separator + "data";//确定下载到SD卡的路径
        } else {
            ToastUtil.showShort("SD卡异常");
        }

        // Any existing file with the same name is deleted, so a repeat download replaces the
        // earlier copy instead of appending to it.
        File file = new File(dataFileDir + File.separator + dataFileName);
        if (FileUtil.isExist(file.getAbsolutePath())) {
            LogUtil.e("删除已经存在文件");
            file.delete();
        }


        // The URL and call are stored before enqueue so cancelDownload can match them. For data
        // files this is the source URL the list sends on cancel, not the server-resolved one.
        isDataDownloading = true;
        currentDownloadUrl = downInfo.getSourceUrl();
        currentDownloadCall = HttpClients.downloadService().loadFile(downFileUrl);
        // Strings are immutable, so the directory and name passed here stay fixed for this
        // transfer even if another load reassigns the fields.
        currentDownloadCall.enqueue(new DownloadCallback(dataFileDir, dataFileName) {
            @Override
            public void onSuccess(File file) {
                DownloadDataService.this.isDataDownloading = false;
                downInfo.setDownloadStatus(2);
                downInfo.setFilePath(file.getAbsolutePath());
                RecordSQLiteOpenHelper.getInstance().updateDataDownloadStatus(downInfo);
                LogUtil.e("下载成功:" + file.getName());
                LogUtil.e("下载成功:" + file.getAbsolutePath());

                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_SUCCESS");
                sendBroadcast(DownloadDataService.this.intent);
                downloadNextData(downInfo);
            }

            @Override
            public void onProgress(ProgressBean state) {
                DownloadDataService.this.isDataDownloading = true;
                downInfo.setDownloadStatus(1);
                RecordSQLiteOpenHelper.getInstance().updateDataDownloading(state.getCurrent(), state.getTotal(), downInfo);
                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_PROGRESS");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_PROGRESS_INFO", state);
                sendBroadcast(DownloadDataService.this.intent);
                if (state.isDone()) { // 下载完成
                    DownloadDataService.this.isDataDownloading = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DownloadDataService.this.isDataDownloading = false;
                downInfo.setDownloadStatus(3);
                RecordSQLiteOpenHelper.getInstance().updateDataDownloadStatus(downInfo);
                LogUtil.e("下载失败", t);
                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_FAILURE");
                sendBroadcast(DownloadDataService.this.intent);
                try {
                    // Blocks the calling thread for two seconds before the next item is started.
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downloadNextData(downInfo);
            }
        });
    }


    /**
     * Unlike data records, there is no URL lookup. The selected key, with its suffix stripped, is
     * itself the request URL.
     */
    private void loadFile(CourseDetailBean.CourseKpointBean downInfo) {
        String downurl = "";
        // Type 1 uses the video key, and types 2 and 6 use the audio key. Any other type leaves
        // the key empty. A key without a separator is the file name itself.
        if (downInfo.getType() == 1) {
            downurl = downInfo.getVideo_urlKey();
        } else if (downInfo.getType() == 2) {
            downurl = downInfo.getAudio_urlKey();
        } else if (downInfo.getType() == 6) {
            downurl = downInfo.getAudio_urlKey();
        }
        if (downurl.lastIndexOf(File.separator) != -1) {
            if (downurl.lastIndexOf(File.separator) < downurl.length()) {
                dataFileName = downurl.substring(downurl.lastIndexOf(File.separator));
            }
        } else {
            dataFileName = downurl;
        }
        // The request URL loses the suffix, but dataFileName was set earlier and keeps it.
        if (downurl.endsWith("q09y28")) {//如果有后缀，就去掉
            downurl = downurl.substring(0, downurl.length() - "q09y28".length());
        }
        LogUtil.e("下载: downurl = " + downurl);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dataFileDir = CardUtil.getAPPExternalFilesDirPath() + "qydx" + File.separator + "data";//确定下载到SD卡的路径
        } else {
            ToastUtil.showShort("SD卡异常");
        }
        File file = new File(dataFileDir + File.separator + dataFileName);
        if (FileUtil.isExist(file.getAbsolutePath())) {
            LogUtil.e("删除已经存在文件");
            file.delete();
        }
        isDataDownloading = true;
        // The stripped key is stored, so a cancel request must send that same stripped value to
        // match.
        currentDownloadUrl = downurl;
        currentDownloadCall = HttpClients.downloadService().loadFile(currentDownloadUrl);
        currentDownloadCall.enqueue(new DownloadCallback(dataFileDir, dataFileName) {

            @Override
            public void onSuccess(File file) {
                DownloadDataService.this.isDataDownloading = false;
                downInfo.setDownloadStatus(2);
                downInfo.setFilePath(file.getAbsolutePath());
                RecordSQLiteOpenHelper.getInstance().updateCourseDownloadStatus(downInfo);
                LogUtil.e("下载成功:" + file.getName());
                LogUtil.e("下载成功:" + file.getAbsolutePath());
                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_SUCCESS");
                sendBroadcast(DownloadDataService.this.intent);
                // After a section, the next pending section is preferred over data records.
                downloadNextCourse(downInfo);
            }

            @Override
            public void onProgress(ProgressBean state) {
                DownloadDataService.this.isDataDownloading = true;
                downInfo.setDownloadStatus(1);
                RecordSQLiteOpenHelper.getInstance().updateCourseDownloading(state.getCurrent(), state.getTotal(), downInfo);
                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_PROGRESS");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_PROGRESS_INFO", state);
                LogUtil.e("下载中current:" + state.getCurrent() + "--------total-->" + state.getTotal());
                sendBroadcast(DownloadDataService.this.intent);
                if (state.isDone()) { // 下载完成
                    DownloadDataService.this.isDataDownloading = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DownloadDataService.this.isDataDownloading = false;
                downInfo.setDownloadStatus(3);
                RecordSQLiteOpenHelper.getInstance().updateCourseDownloadStatus(downInfo);
                LogUtil.e("下载失败", t);
                DownloadDataService.this.intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE");
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_INFO", downInfo);
                DownloadDataService.this.intent.putExtra("DOWNLOAD_DATA_COMPLETE", "DOWNLOAD_DATA_FAILURE");
                sendBroadcast(DownloadDataService.this.intent);
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                downloadNextCourse(downInfo);
            }
        });
    }

    /**
     * Reloads both lists and removes the finished record by id, so it is not picked again if the
     * database still lists it, as after a failure. Data records then go before course sections.
     */
    private void downloadNextData(DataDownloadBean.RecordsBean downloadInfo) {
        downloadList = RecordSQLiteOpenHelper.getInstance().getDataUnDownloadInfo();
        courseKpointList = RecordSQLiteOpenHelper.getInstance().getCourseUnDownloadInfo();

        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getId() == downloadInfo.getId()) {
                downloadList.remove(i);
            }
        }
        if (downloadList.size() > 0) {
            loadFile(downloadList.get(0));
        } else if (courseKpointList.size() > 0) {
            loadFile(courseKpointList.get(0));
        }
    }

    /**
     * Mirror of downloadNextData: the finished section is removed by id, then sections go before
     * data records.
     */
    private void downloadNextCourse(CourseDetailBean.CourseKpointBean downloadInfo) {
        downloadList = RecordSQLiteOpenHelper.getInstance().getDataUnDownloadInfo();
        courseKpointList = RecordSQLiteOpenHelper.getInstance().getCourseUnDownloadInfo();

        for (int i = 0; i < courseKpointList.size(); i++) {
            if (courseKpointList.get(i).getId() == downloadInfo.getId()) {
                courseKpointList.remove(i);
            }
        }
        if (courseKpointList.size() > 0) {
            loadFile(courseKpointList.get(0));
        } else if (downloadList.size() > 0) {
            loadFile(downloadList.get(0));
        }
    }


    /**
     * TextUtils.equals treats two nulls as equal. A URL that does not match the current transfer
     * is ignored.
     */
    public void cancelDownload(String downurl) {
        LogUtil.e("------cancelDownload------ downurl = " + downurl);
        if (TextUtils.equals(currentDownloadUrl, downurl)) {
            currentDownloadCall.cancel();
        }
    }
}
