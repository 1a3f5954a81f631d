/*
 * Records a spoken lecture to one MP3 file while the lecture's text is shown in a WebView that
 * RecordingAudioPresenter fills in. The fields mRecorder, filePath and mIsRecord hold the
 * recording state, and every resolve* method reads or changes them. The start/pause button starts
 * a take or toggles pause. While recording, a handler message repeats every 50 ms to redraw the
 * volume wave and the elapsed time. "Finish" stops the take and opens the publish screen with the
 * file path. "Re-record" asks for confirmation and then resets, and both of these buttons respond
 * only after a take has started.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.PublishSermonActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ScreenUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.czt.mp3recorder.MP3Recorder;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;

public class RecordingAudioActivity extends BaseActivity implements View.OnClickListener {

    //--------------------------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------基础变量--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------
    //外部传值
    String kpointId;//
    TextView tv_top_title;//标题

    //--------------------------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------UI对象----------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------
    private TextView tv_sermon_recommend_state;
    WebView wv_course_chapter_word;//录制的讲义内容
    private VoiceLineView voiceLineView;
    private ImageView iv_recording_start_pause;

    private TextView tv_sermon_recording_audio_time, tv_recording_cancle, tv_recording_finish;


    //--------------------------------------------------------------------------------------------------------------------------------------
    //--------------------------------------------------业务变量--------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------
    MP3Recorder mRecorder;//MP3录音器
    /**
     * Holds the output directory for a moment inside resolveRecord, then the MP3 file path; it is
     * set to an empty string after a reset or an error.
     */
    String filePath;//录音文件的完整路径

    /**
     * True from a successful start until stop, reset or error, and it stays true while paused,
     * which is how startOrStopRecordingAudio tells pause apart from a new take.
     */
    boolean mIsRecord = false;
    private DeletePubishDialog deletePubishDialog;

    @Override
    protected int initView() {
        return R.layout.activity_sermon_recording_audio;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible, so the screen timeout does not lock
        // the device during a take.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        //数据
        kpointId = getIntent().getStringExtra("kpointId");
        //UI
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("音频录制");

        tv_sermon_recording_audio_time = (TextView) findViewById(R.id.tv_sermon_recording_audio_time);
        tv_sermon_recommend_state=(TextView) findViewById(R.id.tv_sermon_recommend_state);
        wv_course_chapter_word = (WebView) findViewById(R.id.wv_course_chapter_word);
        voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
        iv_recording_start_pause = (ImageView) findViewById(R.id.iv_recording_start_pause);

        tv_recording_cancle = (TextView) findViewById(R.id.tv_recording_cancle);
        tv_recording_finish = (TextView) findViewById(R.id.tv_recording_finish);
        iv_recording_start_pause.setOnClickListener(this);
        // 初始UI：重录、完成在录音开始后才可用
        resolveNormalUI();

        wv_course_chapter_word.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //图片自适应
        wv_course_chapter_word.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        wv_course_chapter_word.setWebViewClient(new WebViewClient());

        // The presenter reads kpointId, tv_top_title and the WebView straight from this activity,
        // so it must start after those fields are bound above.
        new RecordingAudioPresenter(this).start();
        //发送广播
        Intent it = new Intent();
        it.setAction("cn.drabevio.daxue.service.audio.videoplay");
        // Sends a broadcast with no extras under a fixed action once, when the screen is set up.
        sendBroadcast(it);

    }


    @Override
    public void onClick(View v) {
        // A tap is dropped when BaseUtil.isFastClick(200) reports it as a repeat, so a double tap
        // cannot start and then pause a take at once.
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back://基础变量-------返回
                onBackPressed();
                break;

            case R.id.iv_recording_start_pause://录音暂停播放
                startOrStopRecordingAudio();
                break;
            case R.id.tv_recording_finish://录音完成
                resolveStopRecord();
                // The take is stopped first so the file is complete before its path is handed to
                // the publish screen under the key "mVideoPath".
                go(PublishSermonActivity.class, "mVideoPath", filePath);
                break;
            case R.id.tv_recording_cancle://重新录音
                deleteRecordingFile();
                break;
        }
    }


    private void startOrStopRecordingAudio() {
        // While mIsRecord is true, even when paused, the button toggles pause; otherwise it starts
        // a new take.
        if (mIsRecord) {
            resolvePause();
        } else {
            resolveRecord();
        }
    }
////////////////////////////////////////////////////////////业务变量 -开始-//////////////////////////////////////////////////////////////////

    /**
     * 设置时间，改变声波图
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The recorder is given this handler as its error handler; message 22 is treated
                // as a recording failure, shown as missing microphone permission, and the state is
                // rolled back.
                case 22://录音出错
                    Toast.makeText(RecordingAudioActivity.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    resolveError();
                    break;
                case 0:
                    if (mRecorder != null) {
                        double ratio = (double) mRecorder.getRealVolume();

                        double db = 0;// 分贝
                        // Values of 1 or less keep db at 0, which avoids the log of zero or of a
                        // negative number; for example a ratio of 1000 gives 20 × 3 = 60.
                        if (ratio > 1) {
                            db = 20 * Math.log10(ratio);
                        }
                        voiceLineView.setVolume((int) (db));
                        // The elapsed time comes from preparing a player on the file being written
                        // and reading its duration. A failure here is only logged, and release
                        // runs in finally, so the ticker goes on either way.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            LogUtil.e(filePath);

                            mediaPlayer.setDataSource(filePath);
                            mediaPlayer.prepare();
                            LogUtil.e("===================================>>>>>>>size = " + mediaPlayer.getDuration());

                            tv_sermon_recording_audio_time.setText(DateUtil.formatMillisecond(mediaPlayer.getDuration()));
                        } catch (Exception e) {
                            LogUtil.e(e);
                        } finally {
                            mediaPlayer.release();
                        }

                        // Schedules the next tick 50 ms later. The loop ends when mRecorder is
                        // null, when pending messages are removed, or once onDestroy has set
                        // mHandler to null.
                        mHandler.sendEmptyMessageDelayed(0, 50);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The first tick is posted before mRecorder is created, but on the main thread it runs only
     * after this method returns, so by then the recorder is set.
     */
    private void resolveRecord() {
        /**
         * 开始录音时发送消息0，用于下面的case 0，刷新时间和声波图
         */
        mHandler.sendEmptyMessage(0);

        // 存储路径
        filePath = FileUtil.getAppPath();

        // 如果不存在，新建
        File file = new File(filePath);
        if (!file.exists() && !file.mkdirs()) {
            Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ScreenUtil.getInstance(RecordingAudioActivity.this).dip2px(1.0F);

        // Every take uses this same file name in the app directory.
        filePath = FileUtil.getAppPath() + "audio_sermon_recordding.mp3";

        mRecorder = new MP3Recorder(new File(filePath));
        // Lets the recorder report its failures as messages to mHandler, handled under case 22.
        mRecorder.setErrorHandler(mHandler);
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show();
            resolveError();
            return;
        }
        resolveRecordUI();//录制状态
        // Reached only when start() did not throw, so mIsRecord is never true for a recorder that
        // failed to open.
        mIsRecord = true;
    }


    private void resolvePause() {
        if (!mIsRecord) {
            return;
        }
        // Resuming posts tick 0 again. Pausing removes all queued messages, so the time and the
        // wave freeze at their last values.
        if (mRecorder.isPause()) {
            resolveRecordUI();//录制状态
            mRecorder.setPause(false);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        } else {
            resolvePauseUI();//暂停状态
            mRecorder.setPause(true);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void resolveStopRecord() {
        resolveStopUI();//停止录制UI恢复
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            // Stops only when the recorder reports it is recording. mRecorder is kept, so a later
            // resolveRecord replaces it with a new instance.
            mRecorder.stop();
        }
        mIsRecord = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void resolveResetPlay() {
        // Clears the path and the recorder but leaves the file on disk; the next take writes to
        // the same name.
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
            // Setting mRecorder to null ends the handler's tick loop, because case 0 reschedules
            // only while mRecorder is non-null.
            mRecorder = null;
        }
        mIsRecord = false;
        resolveNormalUI();//删除录制UI恢复
    }

    private void resolveError() {
        resolveNormalUI();
        // The file is removed before filePath is cleared, because after that line the path is no
        // longer known.
        FileUtil.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        mIsRecord = false;
    }

    ////////////////////////////////////////////////////////////业务变量 -结束-//////////////////////////////////////////////////////////////////

    /**********************************
     * 自定义函数，业务函数写在这里
     ********************************/
    /**
     * 重新录音
     */
    private void deleteRecordingFile() {
        // Any earlier dialog is dismissed before a new one is built, so at most one confirmation
        // is on screen.
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "操作提示", "您是否确定重新录制？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                resolveResetPlay();
                deletePubishDialog.dismiss();

            }
        });
        deletePubishDialog.show();

    }

    /**
     * 初始UI效果
     */
    private void resolveNormalUI() {
        LogUtil.e("------------------------resolveNormalUI------------------------");
        tv_recording_cancle.setTextColor(getResources().getColor(R.color.gray_10));
        tv_recording_finish.setTextColor(getResources().getColor(R.color.gray_10));
        // Removing the listeners is what disables these texts; the grey color only shows that
        // state.
        tv_recording_finish.setOnClickListener(null);
        tv_recording_cancle.setOnClickListener(null);
        tv_sermon_recording_audio_time.setText(DateUtil.formatMillisecond(0));

        iv_recording_start_pause.setBackground(getResources().getDrawable(R.drawable.sermon_record_recording_start));
        tv_sermon_recommend_state.setText("新录音");
    }

    /**
     * 录制UI效果
     */
    private void resolveRecordUI() {
        LogUtil.e("------------------------resolveRecordUI------------------------");
        tv_recording_cancle.setTextColor(getResources().getColor(R.color.color_c2));
        tv_recording_finish.setTextColor(getResources().getColor(R.color.color_c2));
        tv_recording_finish.setOnClickListener(this);
        tv_recording_cancle.setOnClickListener(this);
        iv_recording_start_pause.setBackground(getResources().getDrawable(R.drawable.sermon_record_recording));
        tv_sermon_recommend_state.setText("录制中");
    }

    /**
     * 停止录制UI效果
     */
    private void resolveStopUI() {
        LogUtil.e("------------------------resolveStopUI------------------------");
        tv_recording_cancle.setTextColor(getResources().getColor(R.color.gray_10));
        tv_recording_finish.setTextColor(getResources().getColor(R.color.gray_10));
        tv_recording_finish.setOnClickListener(null);
        tv_recording_cancle.setOnClickListener(null);
        tv_sermon_recording_audio_time.setText(DateUtil.formatMillisecond(0));
        iv_recording_start_pause.setBackground(getResources().getDrawable(R.drawable.sermon_record_recording_start));

    }

    /**
     * 播放UI效果
     */
    private void resolvePlayUI() {
        LogUtil.e("------------------------resolvePlayUI------------------------");
    }

    /**
     * 暂停UI效果
     */
    private void resolvePauseUI() {
        // Only the button and the label change, so finish and cancel keep the listeners set by
        // resolveRecordUI and still work while paused.
        LogUtil.e("------------------------resolvePauseUI------------------------");

        iv_recording_start_pause.setBackground(getResources().getDrawable(R.drawable.sermon_record_recording_start));
        tv_sermon_recommend_state.setText("暂停");


    }

    @Override
    public void onResume() {
        super.onResume();
        wv_course_chapter_word.onResume();
        wv_course_chapter_word.resumeTimers();
        // Restores the idle label only when no take is in progress, so a running or paused take
        // keeps its label.
        if (!mIsRecord) {
            tv_sermon_recommend_state.setText("新录音");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        wv_course_chapter_word.onPause(); // 暂停网页中正在播放的视频

        wv_course_chapter_word.pauseTimers(); // 当应用程序(存在webview)被切换到后台时，这个方法不仅仅针对当前的webview而是全局的全应用程序的webview，

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_course_chapter_word != null) {
            wv_course_chapter_word.destroy();//销毁
        }

        // Stops an active take before the handler is dropped, so the recorder is not left running
        // after the screen closes.
        if (mIsRecord) {
            resolveStopRecord();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Once this is null, the null checks in resolvePause and resolveStopRecord skip the
            // handler.
            mHandler = null;
        }
    }

}
