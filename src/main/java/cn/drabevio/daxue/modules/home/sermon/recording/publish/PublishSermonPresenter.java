/*
 * Drives the publish screen's network and upload steps by reading and writing the activity's
 * fields directly. start() fills the total-time label from the file's duration.
 * getFileTempAccessToken fetches a signature and upload URL, and beginUpload hands them with the
 * file path to TXUGCPublish, whose callbacks land in the activity. After a successful upload, the
 * activity calls uploadCourseKpointInfo, which sends the title, type, video id, URL and
 * description, then shows FileUploadDialog with the server's reply. Each request shows the loading
 * dialog on start and hides it when data arrives or the request completes.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.publish;

import android.media.MediaPlayer;

import cn.drabevio.daxue.beans.study.CourseUploadSuccessEntity;
import cn.drabevio.daxue.beans.study.FileTempAccessTokenEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload.TXUGCPublish;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload.TXUGCPublishTypeDef;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.FileUploadDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：发布视频
 */
public class PublishSermonPresenter implements PublishSermonContract.Presenter {

    private PublishSermonActivity mActivity;

    public PublishSermonPresenter(PublishSermonActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
        // MediaPlayer is used only to read the duration. prepare() runs on the calling thread, any
        // failure is printed and leaves the label unchanged, and finally always releases the
        // player.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(mActivity.mVideoPath);
            mp.prepare();
            LogUtil.e("===================================>>>>>>>size = " + mp.getDuration());
            mActivity.tv_sermon_audio_total_time.setText(DateUtil.formatMillisecond(mp.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }
    }

    @Override
    public void getFileTempAccessToken() {
        HttpClients.subscribe(HttpClients.apiStore().getFileTempAccessToken(),
                new DefaultSubscriber<FileTempAccessTokenEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }

                    @Override
                    public void onNext(FileTempAccessTokenEntity entity) {
                        // The loading dialog is hidden as soon as data arrives; a null reply ends
                        // the flow without uploading.
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        if (entity == null) return;
                        beginUpload(entity);
                    }
                });
    }

    @Override
    public void uploadCourseKpointInfo(String apiJobId, String url) {
        try {
            // Only the URL and description are URL-encoded as UTF-8, and the title is sent as is.
            // Java always supports UTF-8, so this encoding does not throw.
            HttpClients.subscribe(
                    HttpClients.apiStore().uploadCourseKpointInfo(
                            mActivity.et_sermon_publish_kpoint_name.getText().toString(),
                            mActivity.pointType,
                            apiJobId,
                            URLEncoder.encode(url, "UTF-8"),
                            URLEncoder.encode(mActivity.et_sermon_publish_kpoint_content.getText().toString(), "UTF-8")
                    ),
                    new DefaultSubscriber<CourseUploadSuccessEntity>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            mActivity.showLoadingDialog();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            mActivity.stopLoadingDialog();
                        }

                        @Override
                        public void onNext(CourseUploadSuccessEntity entity) {
                            super.onCompleted();
                            mActivity.stopLoadingDialog();
                            // A null reply shows no dialog.
                            if (entity == null) return;
                            showUploadSuccessDialog(entity);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程信息上传成功，显示后续操作
     */
    private void showUploadSuccessDialog(CourseUploadSuccessEntity entity) {
        // Any earlier dialog is replaced so only one is open; the activity dismisses it in
        // onDestroy.
        if (mActivity.mFileUploadDialog != null) {
            mActivity.mFileUploadDialog.dismiss();
            mActivity.mFileUploadDialog = null;
        }
        mActivity.mFileUploadDialog = new FileUploadDialog(mActivity, entity);
        mActivity.mFileUploadDialog.show();
    }

    /**
     * 开始上传
     */
    private void beginUpload(FileTempAccessTokenEntity tokenEntity) {
        LogUtil.e("-------beginUpload---->>>>>>> mVideoPath = " + mActivity.mVideoPath);
        // The publisher is built once with the application context and the activity as listener,
        // then reused for later publishes.
        if (mActivity.mVideoPublish == null) {
            mActivity.mVideoPublish = new TXUGCPublish(mActivity.getApplicationContext(), "independence_android");
            mActivity.mVideoPublish.setListener(mActivity);
        }
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = tokenEntity.getSignature();
        param.uploadUrl = tokenEntity.getUploadUrl();
        param.videoPath = mActivity.mVideoPath;
        int publishCode = mActivity.mVideoPublish.publishVideo(param);
        LogUtil.e("------------------------------>>>>>>>>>>>>>>>>>>>>>>>>>>>>> publishCode = " + publishCode);
        // A nonzero return code is only logged.
        if (publishCode != 0) {
            LogUtil.e("发布失败，错误码：" + publishCode);
        }
    }
}
