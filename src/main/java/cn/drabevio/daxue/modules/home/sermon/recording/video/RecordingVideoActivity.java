/*
 * Records video from the camera Camera.open() returns into one fixed file under the app path. The
 * camera is opened and previewed when the surface is created and released when it is destroyed.
 * Start and stop toggle a MediaRecorder that borrows the unlocked camera, while a handler ticks
 * the elapsed time every second. hasVideo gates the redo and finish buttons, which stay disabled
 * until a stop succeeds.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.video;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.PublishSermonActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;

import java.io.File;

/**
 * Records one MP4 with the back camera (Camera preview on a SurfaceView, MediaRecorder writes the
 * file). Finishing hands the path to PublishSermonActivity as "mVideoPath".
 */
public class RecordingVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private TextView tv_recording_video_time, tv_recording_start_stop, tv_recording_cancle, tv_recording_finish;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * 录像文件完整路径，每次录制覆盖
     */
    String filePath;
    /**
     * True only between a successful start and the next stopRecord.
     */
    boolean isRecording = false;
    /**
     * True once a recording has been stopped and its file kept.
     */
    boolean hasVideo = false;
    /**
     * Taken from elapsedRealtime, so wall-clock changes do not affect the timer.
     */
    private long startTime;
    private DeletePubishDialog deletePubishDialog;

    private final Handler mHandler = new Handler();
    /**
     * Shows time since startTime, e.g. 65000 ms passed to formatMillisecond, and reposts itself
     * every second until removed in stopRecord or onDestroy.
     */
    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            tv_recording_video_time.setText(DateUtil.formatMillisecond((int) (SystemClock.elapsedRealtime() - startTime)));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int initView() {
        return R.layout.activity_sermon_recording_video;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time this activity is in its window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("视频录制");
        tv_recording_video_time = (TextView) findViewById(R.id.tv_recording_video_time);
        tv_recording_start_stop = (TextView) findViewById(R.id.tv_recording_start_stop);
        tv_recording_cancle = (TextView) findViewById(R.id.tv_recording_cancle);
        tv_recording_finish = (TextView) findViewById(R.id.tv_recording_finish);
        setOnClickListener(this, R.id.iv_top_title_back, R.id.tv_recording_start_stop, R.id.tv_recording_cancle, R.id.tv_recording_finish);

        surfaceHolder = ((SurfaceView) findViewById(R.id.sv_recording_video)).getHolder();
        surfaceHolder.addCallback(this);
        // The same name every time, so each new recording overwrites the last.
        filePath = FileUtil.getAppPath() + "video_sermon_recording.mp4";
        resolveNormalUI();

        // 暂停正在播放的音频
        Intent it = new Intent();
        it.setAction("cn.drabevio.daxue.service.audio.videoplay");
        sendBroadcast(it);
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_recording_start_stop:
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.tv_recording_cancle://重新录制
                deleteRecordingFile();
                break;
            case R.id.tv_recording_finish://录制完成
                // Finish does nothing until a recording has been kept.
                if (hasVideo) {
                    go(PublishSermonActivity.class, "mVideoPath", filePath);
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A failure here leaves camera null, which startRecord checks before recording.
            camera = Camera.open();
            // The preview is rotated 90 degrees; setOrientationHint(90) tags the file with the
            // same rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e(e);
            ToastUtil.showShort("无法打开摄像头");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the camera is released, since the recorder is still using
        // it.
        if (isRecording) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        if (camera == null) {
            ToastUtil.showShort("无法打开摄像头");
            return;
        }
        File dir = new File(FileUtil.getAppPath());
        // The directory is created only when missing; failure aborts before the camera is touched.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.showShort("创建文件失败");
            return;
        }
        // unlock must come before setCamera so MediaRecorder can use the camera; releaseRecorder
        // locks it back.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder requires this order: sources, then output format, then encoders, then
        // output file, then prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 2 * 1024 * 1024 = 2,097,152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtil.e(e);
            ToastUtil.showShort("录像出现异常");
            // On failure the recorder is released and the camera relocked; recording state is left
            // unchanged.
            releaseRecorder();
            return;
        }
        isRecording = true;
        // Cleared because the kept file is being overwritten by this recording.
        hasVideo = false;
        startTime = SystemClock.elapsedRealtime();
        mHandler.post(timeTick);
        tv_recording_start_stop.setText("停止");
        setActionsEnabled(false);
    }

    private void stopRecord() {
        // The tick is removed first so the timer freezes at the final time.
        mHandler.removeCallbacks(timeTick);
        isRecording = false;
        try {
            mediaRecorder.stop();
            // Reached only when stop succeeds, so hasVideo marks a file that holds data.
            hasVideo = true;
        } catch (RuntimeException e) {
            // stop() right after start() has no data: nothing was recorded
            LogUtil.e(e);
            FileUtil.deleteFile(filePath);
        }
        releaseRecorder();
        tv_recording_start_stop.setText("重新开始");
        // Redo and finish are enabled only when the file was kept.
        setActionsEnabled(hasVideo);
    }

    /**
     * 重录、完成 only work once a video is kept; dimmed otherwise.
     */
    private void setActionsEnabled(boolean enabled) {
        tv_recording_cancle.setEnabled(enabled);
        tv_recording_finish.setEnabled(enabled);
        tv_recording_cancle.setAlpha(enabled ? 1f : 0.4f);
        tv_recording_finish.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Skips the recorder when it is already null, and returns the camera lock to this process if a
     * camera is open.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * 重新录制：确认后删除已录文件
     */
    private void deleteRecordingFile() {
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "操作提示", "您是否确定重新录制？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // Reachable only after a kept recording, since the redo button is disabled
                // otherwise; the UI then returns to its start state.
                FileUtil.deleteFile(filePath);
                resolveNormalUI();
                deletePubishDialog.dismiss();
            }
        });
        deletePubishDialog.show();
    }

    private void resolveNormalUI() {
        // Clearing hasVideo disables finish until the next successful stop.
        hasVideo = false;
        tv_recording_video_time.setText(DateUtil.formatMillisecond(0));
        tv_recording_start_stop.setText("开始");
        setActionsEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending tick so it cannot run after the activity is gone.
        mHandler.removeCallbacks(timeTick);
        super.onDestroy();
    }
}
