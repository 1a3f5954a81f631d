/*
 * Screen that previews a recorded audio or .mp4 file in a SuperPlayerView, lets the user seek and
 * toggle playback, and publishes the file with a title and description. Flags set by the player
 * callbacks (onStartPlay, updatePlayTime, onPlayFinish) decide what the play button does next, and
 * the seek bar maps a percent onto the duration the player last reported. Publishing goes through
 * PublishSermonPresenter, which fetches an upload token and starts TXUGCPublish with this activity
 * as listener. When onPublishComplete reports success, the title, type and video URL are sent to
 * the server. Back and delete both ask for confirmation, then finish and delete the file only when
 * its path contains the package name.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.publish;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload.TXUGCPublish;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.txupload.TXUGCPublishTypeDef;
import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.FileUploadDialog;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;

/**
 * 描述：发布视频
 */
public class PublishSermonActivity extends BaseActivity implements View.OnClickListener,
        TXUGCPublishTypeDef.ITXVideoPublishListener, SuperPlayerView.OnSuperPlayerViewCallback {

    private ImageView iv_sermon_publish_cover;

    TextView tv_sermon_audio_current_time, tv_sermon_audio_total_time, tv_sermon_audio_publish;
    /**
     * 视频播放类
     */
    SuperPlayerView mSuperPlayerView;

    /**
     * 待发布文件的路径
     */
    public String mVideoPath;

    /**
     * audioPlayAllTime is the total duration in milliseconds from the last updatePlayTime, 0 until
     * then; pointType is sent to the server as the file type, 4 for .mp4 and 3 otherwise.
     */
    int audioPlayAllTime, pointType = 3;

    /**
     * status_dragging is true while the user drags the seek bar, so updatePlayTime does not
     * overwrite the thumb position.
     */
    private boolean status_dragging,

    //判断是否是点击按钮暂停视频
    isClickPlayerPause = false,

    // 是否点击开始过播放按钮
    isClickPlayerStartPlaying = false;

    /**
     * Created by the presenter on the first publish and reused for later ones.
     */
    public TXUGCPublish mVideoPublish;

    /**
     * Created and replaced by the presenter after the course info upload succeeds; dismissed in
     * onDestroy.
     */
    FileUploadDialog mFileUploadDialog;

    EditText et_sermon_publish_kpoint_name, et_sermon_publish_kpoint_content;

    String kpointId;

    private PublishSermonPresenter presenter;

    private SeekBar sb_sermon_audio_play;
    public ImageView iv_sermon_publish_type_audio;
    private ImageView iv_sermon_publish_play;


    @Override
    protected int initView() {
        return R.layout.activity_sermon_publish;
    }


    @Override
    protected void initData() {
        // The starting screen must pass this path, because the type choice below and every later
        // step read it.
        mVideoPath = getIntent().getStringExtra("mVideoPath");

        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        sb_sermon_audio_play = (SeekBar) findViewById(R.id.sb_sermon_audio_play);
        iv_sermon_publish_cover = (ImageView) findViewById(R.id.iv_sermon_publish_cover);

        tv_sermon_audio_current_time = (TextView) findViewById(R.id.tv_sermon_audio_current_time);
        tv_sermon_audio_total_time = (TextView) findViewById(R.id.tv_sermon_audio_total_time);
        tv_sermon_audio_publish = (TextView) findViewById(R.id.tv_sermon_audio_publish);

        et_sermon_publish_kpoint_name = (EditText) findViewById(R.id.et_sermon_publish_kpoint_name);
        et_sermon_publish_kpoint_content = (EditText) findViewById(R.id.et_sermon_publish_kpoint_content);

        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setPlayerViewCallback(this);
        mSuperPlayerView.setCanDragSeekBar(true);
        mSuperPlayerView.getmControllerWindow().setFullscreenGone(true);

        iv_sermon_publish_type_audio = (ImageView) findViewById(R.id.iv_sermon_publish_type_audio);
        iv_sermon_publish_play = (ImageView) findViewById(R.id.iv_sermon_publish_play);

        findViewById(R.id.iv_sermon_publish_delete).setOnClickListener(this);
        iv_sermon_publish_play.setOnClickListener(this);
        tv_sermon_audio_publish.setOnClickListener(this);
        sb_sermon_audio_play.setOnSeekBarChangeListener(mSeekBarChangeListener);


        // The type is decided by the file extension alone. An .mp4 gets a thumbnail cover, and
        // anything else is treated as audio, with the player view shrunk to 1x1 pixel so it plays
        // sound without taking space.
        if (mVideoPath.endsWith(".mp4")) {
            pointType = 4;
            iv_sermon_publish_cover.setImageBitmap(getVideoThumbnail(mVideoPath));
            iv_sermon_publish_type_audio.setVisibility(View.GONE);
        } else {
            pointType = 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSuperPlayerView.getLayoutParams();
            layoutParams.width = 1;
            layoutParams.height = 1;
            mSuperPlayerView.setLayoutParams(layoutParams);
            mSuperPlayerView.setBackgroundColor(getResources().getColor(R.color.white));
            iv_sermon_publish_cover.setVisibility(View.GONE);
            iv_sermon_publish_type_audio.setVisibility(View.VISIBLE);
        }

        // start() reads the file duration at once into the total-time label, so the views above
        // must already be bound.
        presenter = new PublishSermonPresenter(this);
        presenter.start();
    }


    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic updates from updatePlayTime are ignored; only user drags set
            // status_dragging and move the time label.
            if (!fromUser) return;
            status_dragging = true;

            if (audioPlayAllTime > 0) {
                // Progress is a percent and audioPlayAllTime is in milliseconds, so dividing by
                // 100000 gives seconds. For example, progress 50 of 120000 ms gives 6000000 /
                // 100000 = 60. The multiplication is done in long.
                int current = (int) (progress * (long) audioPlayAllTime);
                tv_sermon_audio_current_time.setText(TCUtils.formattedTime(current / 100000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }
            switch (seekBar.getId()) {
                case R.id.sb_sermon_audio_play:
                    int progress = seekBar.getProgress();
                    // This scales progress to a percent whatever the bar's max is, and the seek
                    // target is whole seconds. For example, 120000 ms at 50% gives 120 * 50 / 100
                    // = 60, and dividing by 1000 first drops the sub-second part.
                    progress = progress * 100 / seekBar.getMax();
                    mSuperPlayerView.getmControllerCallback().onSeekTo(audioPlayAllTime / 1000 * progress / 100);
                    // The flag is cleared only after the seek, so the next updatePlayTime takes
                    // over the bar again.
                    status_dragging = false;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // A click within 200 ms of the previous one is dropped.
        if (BaseUtil.isFastClick(200L)) return;
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_sermon_publish_delete:
                deleteRecordingFile();
                break;

            case R.id.iv_sermon_publish_play:
                // There are three cases: resume after a manual pause, pause while playing, or
                // start a new playback when nothing has started or the last one finished.
                if (isClickPlayerPause) {
                    mSuperPlayerView.onResume();
                    isClickPlayerPause = false;
                } else if (mSuperPlayerView != null && isClickPlayerStartPlaying) {
                    mSuperPlayerView.onPause();
                    isClickPlayerPause = true;
                    iv_sermon_publish_play.setBackground(getResources().getDrawable(R.drawable.sermon_kpoint_audio_play));
                } else {
                    playRecordingFile();
                }
                // For video, the cover and button are hidden so the player's own view shows;
                // onPlayFinish brings the button back.
                if (pointType == 4) {
                    iv_sermon_publish_cover.setVisibility(View.GONE);
                    iv_sermon_publish_play.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_sermon_audio_publish:
                // A title is required before publishing; the description may be empty.
                if (TextUtils.isEmpty(et_sermon_publish_kpoint_name.getText().toString())) {
                    ToastUtil.showShort("请先输入主题名称");
                } else {
                    presenter.getFileTempAccessToken();
                }
                break;

            case R.id.iv_top_title_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private DeletePubishDialog deletePubishDialog;

    /**
     * 删除录制的视频文件
     */
    private void deleteRecordingFile() {
        // Any previous dialog is dismissed first, so only one stays open.
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "删除提示", "删除后不可恢复，您是否确定删除？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                finish();
                // Only a file whose path contains the package name is deleted, so a file picked
                // from elsewhere stays on disk.
                if (mVideoPath.contains("cn.drabevio.daxue")) {
                    FileUtil.deleteFile(mVideoPath);
                }
            }
        });
        deletePubishDialog.show();
    }

    /**
     * 播放录制的视频
     */
    private void playRecordingFile() {
        SuperPlayerModel model = new SuperPlayerModel();

        // A positive app id is registered with TXLiveBase before playing, and the model's url is
        // the local file path.
        model.appId = Integer.parseInt("1234567890");
        if (model.appId > 0) {
            TXLiveBase.setAppID("" + model.appId);
        }

        model.url = mVideoPath;
        mSuperPlayerView.playWithModel(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        if (mFileUploadDialog != null) {
            mFileUploadDialog.dismiss();
            mFileUploadDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    /**
     * 上传进度回调
     **/
    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        LogUtil.e("-------onPublishProgress---->>>>>>> totalBytes = " + totalBytes + "\n\nuploadBytes = " + uploadBytes);
        // Byte progress is shown on the publish button itself, replacing its label while the
        // upload runs.
        tv_sermon_audio_publish.setText("正在上传 " + StringUtil.formatFileSize(uploadBytes) + " / " + StringUtil.formatFileSize(totalBytes));
    }

    /**
     * 上传完成回调
     **/
    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
        LogUtil.e("-------onPublishComplete---->>>>>>> result = " + result.retCode + " Msg:" + (result.retCode == 0 ? result.videoURL : result.descMsg));
        // retCode 0 means success, and only then are the returned videoId and videoURL passed on
        // to register the course point.
        if (result.retCode == 0) {
            tv_sermon_audio_publish.setText("上传完成");
            presenter.uploadCourseKpointInfo(result.videoId, result.videoURL);
        } else {
            tv_sermon_audio_publish.setText("上传失败");
            ToastUtil.showShort("上传失败：" + result.descMsg);
        }
    }

    @Override
    public void updatePlayTime(int playTime, int totalTime) {
        // Ticks are ignored while dragging, before onStartPlay, or after a manual pause, so stale
        // positions don't move the bar. For example, playTime 30000 of 120000 puts the bar at 25.
        if (status_dragging || !isClickPlayerStartPlaying || isClickPlayerPause) return;
        audioPlayAllTime = totalTime;

        if (audioPlayAllTime > 0) {
            tv_sermon_audio_current_time.setText(TCUtils.formattedTime(playTime / 1000));
            tv_sermon_audio_total_time.setText(TCUtils.formattedTime(audioPlayAllTime / 1000));

            int percent = playTime * 100 / audioPlayAllTime;
            sb_sermon_audio_play.setProgress(percent);
        }
        // A tick that gets this far means playback is running, so the button shows the pause icon.
        iv_sermon_publish_play.setBackground(getResources().getDrawable(R.drawable.sermon_kpoint_audio_pause));
    }

    @Override
    public void onPlayFinish() {
        // Clearing this flag makes the next play click start a fresh playback through
        // playRecordingFile instead of pausing.
        isClickPlayerStartPlaying = false;
        if (audioPlayAllTime > 0) {
            tv_sermon_audio_current_time.setText(TCUtils.formattedTime(audioPlayAllTime / 1000));
            tv_sermon_audio_total_time.setText(TCUtils.formattedTime(audioPlayAllTime / 1000));
            sb_sermon_audio_play.setProgress(100);
        }

        iv_sermon_publish_play.setBackground(getResources().getDrawable(R.drawable.sermon_kpoint_audio_play));
        if (pointType == 4) {
            iv_sermon_publish_play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartPlay() {
        // From here on, the play button pauses instead of restarting.
        isClickPlayerStartPlaying = true;
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks first, with the same confirm-then-delete flow as the delete button;
        // the title bar's back arrow also comes here.
        if (deletePubishDialog != null) {
            deletePubishDialog.dismiss();
            deletePubishDialog = null;
        }
        deletePubishDialog = new DeletePubishDialog(this, "温馨提示", "返回需重新录制，是否确定返回？");
        deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                finish();
                if (mVideoPath.contains("cn.drabevio.daxue")) {
                    FileUtil.deleteFile(mVideoPath);
                }
            }
        });
        deletePubishDialog.show();
    }

    @Override
    public void onStartFullScreenPlay() {

    }

    @Override
    public void onStopFullScreenPlay() {

    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {
    }

    @Override
    public void onStartFloatWindowPlay() {
    }

    /**
     * 获取视频的缩略图（MICRO_KIND 尺寸）
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // ThumbnailUtils returns null when no frame can be read, which leaves the cover empty.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
    }


}
