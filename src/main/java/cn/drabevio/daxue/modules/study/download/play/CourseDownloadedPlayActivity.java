/*
 * Plays a course's downloaded items offline, one at a time, in a single SuperVideoPlayer. initData
 * reads the course's downloaded items from RecordSQLiteOpenHelper, finds the index of the
 * requested kpointId and calls playCourse. playCourse strips a marker suffix from the file by
 * renaming it, then routes type 1 to video playback in landscape and types 2 and 6 to an audio
 * layout with its own seek bar and previous, next and play buttons. The player callback feeds
 * updatePlayTime back into those controls and saves progress, which the play methods read to
 * resume.
 */
package cn.drabevio.daxue.modules.study.download.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity2;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.modules.study.play.tencent.utils.DensityUtil;
import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;
import cn.drabevio.daxue.modules.study.play.tencent.view.MediaController;
import cn.drabevio.daxue.modules.study.play.tencent.view.SuperVideoPlayer;
import cn.drabevio.daxue.modules.study.play.tencent.view.VodRspData;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Description:课程下载好的文件播放，手机端离线，离网下课程的播放
 */
public class CourseDownloadedPlayActivity extends BaseActivity2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The item now playing, always courseKpointBeans.get(currentPosition) once set; it stays null
     * if initData found no match.
     */
    private CourseDetailBean.CourseKpointBean courseKpointBean;
    /**
     * Both come from the launching Intent's extras: courseId scopes the list query and the saved
     * play time, and kpointId picks the starting item.
     */
    private String courseId;
    private String kpointId;
    /**
     * The course's downloaded items in the order the database returns them; previous and next move
     * through this order.
     */
    private ArrayList<CourseDetailBean.CourseKpointBean> courseKpointBeans;
    private TextView tv_top_title;
    private SuperVideoPlayer mSuperVideoPlayer;
    /**
     * Type of the current item: 1 takes the video path, 2 and 6 take the audio path, and
     * playCourse loads nothing for any other value.
     */
    private int courseType;
    /**
     * Index into courseKpointBeans of the current item, or -1 when the starting item was not
     * found.
     */
    private int currentPosition;
    private TextView tv_audio_course_name;
    private SeekBar sb_audio_play;
    private TextView tv_audio_play_current_time;
    private TextView tv_audio_play_total_time;
    private ImageView iv_audio_play;
    private ImageView iv_audio_previos;
    private ImageView iv_audio_next;
    private FrameLayout fl_kpoint_video;
    private RelativeLayout rl_kpoint_audio;
    /**
     * True while the user drags the audio seek bar, so updatePlayTime stops overwriting the
     * current-time label and the bar position until onStopTrackingTouch clears it.
     */
    private boolean status_dragging;
    /**
     * Set only when the play button paused playback; the button resumes only while this is true.
     */
    private boolean audioIsPlayStop;
    /**
     * Path handed to the player: the stored path, with the marker suffix removed when it had one.
     */
    private String filePath;
    /**
     * newFile and oldFile are the renamed and original paths of the single file currently renamed;
     * isRenameSuccess records whether that rename succeeded, and only then is it undone.
     */
    private File newFile;
    private File oldFile;
    private boolean isRenameSuccess = false;

    /**
     * 初始化接口实现，视频播放监听回调
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        // Tears down the player, hides it and returns to portrait if landscape had been requested.
        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.onDestroy();
            mSuperVideoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
        }

        // Runs for video and audio alike, so finishing the last item shows the last-chapter toast.
        @Override
        public void onPlayFinish() {
            //播放下一个
            playNextAudioCourse();
        }


        @Override
        public void updatePlayTime(final int currentTime, final int totalTime) {
            // A total of zero skips both the UI update and the save, which also keeps the
            // percentage division below from dividing by zero.
            if (totalTime > 0) {
                // Only audio items have the custom controls; video items go straight to the save
                // below.
                if (courseType == 2 || courseType == 6) {
                    if (!status_dragging) {
                        tv_audio_play_current_time.setText(TCUtils.formattedTime(currentTime / 1000));
                    }
                    tv_audio_play_total_time.setText(TCUtils.formattedTime(totalTime / 1000));
                    // Percent played, e.g. 30000 of 120000 gives 25.
                    int progress = currentTime * 100 / totalTime;
                    if (!status_dragging) {
                        sb_audio_play.setProgress(progress);
                    }
                    showControlStatus();
                }

                // Saved on every tick, keyed by item id and course id; the play methods read it
                // back through getCourseKpointLastPlayTime to resume.
                RecordSQLiteOpenHelper.getInstance().updateCourseKpointPlayTime(currentTime, totalTime, String.valueOf(courseKpointBean.getId()), courseId);
            }
        }


        @Override
        public void onLoadVideoInfo(VodRspData vodRspData) {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onError(int what, String msg) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int initView() {
        return R.layout.activity_course_download_play;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        kpointId = intent.getStringExtra("kpointId");
        tv_top_title = findViewById(R.id.tv_top_title);

        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        findViewById(R.id.iv_top_title_back_1).setOnClickListener(this);

        mSuperVideoPlayer = findViewById(R.id.video_player_item_1);
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        fl_kpoint_video = findViewById(R.id.fl_kpoint_video);
        rl_kpoint_audio = findViewById(R.id.rl_kpoint_audio);
        tv_audio_course_name = findViewById(R.id.tv_audio_course_name);
        sb_audio_play = findViewById(R.id.sb_audio_play);
        tv_audio_play_current_time = findViewById(R.id.tv_audio_play_current_time);
        tv_audio_play_total_time = findViewById(R.id.tv_audio_play_total_time);
        iv_audio_play = findViewById(R.id.iv_audio_play);
        iv_audio_previos = findViewById(R.id.iv_audio_previos);
        iv_audio_next = findViewById(R.id.iv_audio_next);

        iv_audio_play.setOnClickListener(this);
        iv_audio_previos.setOnClickListener(this);
        iv_audio_next.setOnClickListener(this);

        sb_audio_play.setOnSeekBarChangeListener(this);

        // The list must be loaded before getCurrentPlayPosition searches it.
        courseKpointBeans = RecordSQLiteOpenHelper.getInstance().getAllCourseKpointDownloadInfo(courseId);
        currentPosition = getCurrentPlayPosition();
        // When the requested id is not in the list, a toast asks the user to go back and nothing
        // is played.
        if (currentPosition != -1) {
            courseKpointBean = courseKpointBeans.get(currentPosition);
            playCourse();
        } else {
            ToastUtil.showLong("请返回重试!");
        }
    }

    /**
     * Starts whatever courseKpointBean points at, so callers must set it first. When the stored
     * path ends with the marker suffix, the suffix is cut off, the file is renamed to the shorter
     * path and that path is played; e.g. a stored path "abc" plus the suffix plays "abc".
     */
    private void playCourse() {
        courseType = courseKpointBean.getType();
        //处理播放路径，需要重命名的子节点，重命名路径
        String absolutePath = courseKpointBean.getFilePath();
        filePath = absolutePath;
        if (absolutePath.endsWith("q09y28")) {
            //存在则重命名，播放完再命名回去
            if (isRenameSuccess) {
                // Restores the previous item's file before newFile and oldFile are overwritten;
                // only one renamed pair is tracked, so skipping this would leave the earlier file
                // renamed.
                newFile.renameTo(oldFile);
                isRenameSuccess = false;
            }

            filePath = absolutePath.substring(0, absolutePath.length() - "q09y28".length());
            newFile = new File(filePath);
            oldFile = new File(absolutePath);
            // filePath stays the stripped path even if the rename fails; isRenameSuccess then
            // stays false, so nothing is renamed back.
            isRenameSuccess = oldFile.renameTo(newFile);
        }

        if (courseType == 1) {
            playVideoWithUrl(filePath);
        } else if (courseType == 2 || courseType == 6) {
            playAudioWithUrl(filePath);
        }
    }

    /**
     * Refreshes the play, previous and next icons from the player state and currentPosition; it
     * runs on each audio time update and after switching items.
     */
    protected void showControlStatus() {
        showPlayOrPause();
        showAudioPrevios();
        showAudioNext();
    }

    private void showAudioNext() {
        if (courseKpointBeans.size() <= 0) {
            //没有下一曲
            iv_audio_next.setImageDrawable(getResources().getDrawable(R.drawable.audio_next_h));
        }

        // Greys next only at the last index, e.g. with 3 items positions 0 and 1 show the active
        // icon and position 2 the grey one.
        if (currentPosition < courseKpointBeans.size() - 1) {
            iv_audio_next.setImageDrawable(getResources().getDrawable(R.drawable.audio_next));
        } else {
            //已经是最后一首
            iv_audio_next.setImageDrawable(getResources().getDrawable(R.drawable.audio_next_h));
        }

    }

    private void showAudioPrevios() {
        // Index 0, or -1, has no previous item, so the greyed icon is shown.
        if (currentPosition <= 0) {
            //没有上一曲
            iv_audio_previos.setImageDrawable(getResources().getDrawable(R.drawable.audio_previos_h));
        } else {
            iv_audio_previos.setImageDrawable(getResources().getDrawable(R.drawable.audio_previos));
        }
    }

    private void showPlayOrPause() {
        if (mSuperVideoPlayer != null) {
            // The icon follows the player's actual state: pause while playing, play otherwise.
            if (mSuperVideoPlayer.getmTxplayer().isPlaying()) {
                iv_audio_play.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause));
            } else {
                iv_audio_play.setImageDrawable(getResources().getDrawable(R.drawable.audio_play));
            }
        }
    }

    /**
     * Linear search for the first item whose id, as a string, equals kpointId; returns -1 if none.
     * kpointId must be non-null, since equals is called on it.
     */
    private int getCurrentPlayPosition() {
        for (int i = 0; i < courseKpointBeans.size(); i++) {
            if (kpointId.equals(String.valueOf(courseKpointBeans.get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Switches the page to the video frame, loads the file, forces landscape in expanded mode and
     * seeks to the saved position.
     */
    private void playVideoWithUrl(String url) {
        //暂停音乐播放
        //暂停音频
        Intent intent = new Intent();
        // The broadcast with this action goes out before this screen starts its own playback.
        intent.setAction("cn.drabevio.daxue.service.audio.videoplay");
        sendBroadcast(intent);

        fl_kpoint_video.setVisibility(View.VISIBLE);
        rl_kpoint_audio.setVisibility(View.GONE);
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setPlayUrl(url);
            //设置标题
            mSuperVideoPlayer.updateUI(courseKpointBean.getTitle());
            //开始播放,加载视频
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The false passed here, against true in playAudioWithUrl, is the only
                    // difference in how the two load the player.
                    mSuperVideoPlayer.loadVideo(false);
                }
            });

            //切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);

            //播放上一次退出的时间点
            int courseKpointLastPlayTime = RecordSQLiteOpenHelper.getInstance().getCourseKpointLastPlayTime(String.valueOf(courseKpointBean.getId()));
            if (courseKpointLastPlayTime > 0) {
                // The saved time is divided by 1000 before seeking, e.g. a stored 90000 seeks to
                // 90.
                mSuperVideoPlayer.getmTxplayer().seek(courseKpointLastPlayTime / 1000);
            }
        }
    }

    /**
     * Shows both the player frame and the audio controls and sets the course and item titles. It
     * then loads and resumes the same way as video, but leaves the orientation unchanged.
     */
    private void playAudioWithUrl(String url) {
        //暂停音频
        Intent intent = new Intent();
        intent.setAction("cn.drabevio.daxue.service.audio.videoplay");
        sendBroadcast(intent);

        fl_kpoint_video.setVisibility(View.VISIBLE);
        rl_kpoint_audio.setVisibility(View.VISIBLE);
        tv_top_title.setText(courseKpointBean.getCourseTitle());
        tv_audio_course_name.setText(courseKpointBean.getTitle());

        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setPlayUrl(url);
            //设置标题
            mSuperVideoPlayer.updateUI(courseKpointBean.getTitle());
            //开始播放,加载视频
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSuperVideoPlayer.loadVideo(true);
                }
            });

            //播放上一次退出的时间点
            int courseKpointLastPlayTime = RecordSQLiteOpenHelper.getInstance().getCourseKpointLastPlayTime(String.valueOf(courseKpointBean.getId()));
            if (courseKpointLastPlayTime > 0) {
                mSuperVideoPlayer.getmTxplayer().seek(courseKpointLastPlayTime / 1000);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSuperVideoPlayer != null) {
            //继续播放继续屏幕常亮
            mSuperVideoPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onDestroy();
        }

        // Renames the last played file back, so its stored path again matches the file on disk.
        if (isRenameSuccess) {
            newFile.renameTo(oldFile);
            isRenameSuccess = false;
        }
    }

    private void resetPageToPortrait() {
        // Acts only when this screen requested landscape, so closing the player in portrait
        // changes nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSuperVideoPlayer == null) {
            return;
        }
        // In landscape, the full-screen flag is set and the player is sized to the screen's pixel
        // width and height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float width = DensityUtil.getWidthInPx(this);
            float height = DensityUtil.getHeightInPx(this);
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, full screen is cleared through the window attributes, the
            // layout-no-limits flag is cleared too, and the player returns to screen width by 200
            // dp high.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = DensityUtil.getWidthInPx(this);
            float height = DensityUtil.dip2px(this, 200);
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that isFastClick(200) reports as too close to the previous one are dropped.
        if (BaseUtil.isFastClick(200)) return;
        switch (view.getId()) {
            case R.id.iv_top_title_back:
            case R.id.iv_top_title_back_1:
                onBackPressed();
                break;
            case R.id.iv_audio_next:
                playNextAudioCourse();
                break;
            case R.id.iv_audio_play:
                // Pausing marks audioIsPlayStop. When not playing, a tap resumes only if this
                // button paused playback, so a tap while the player is stopped for another reason
                // does nothing.
                if (mSuperVideoPlayer.getmTxplayer().isPlaying()) {
                    mSuperVideoPlayer.getmTxplayer().pause();
                    audioIsPlayStop = true;
                } else {
                    if (audioIsPlayStop) {
                        mSuperVideoPlayer.getmTxplayer().resume();
                        audioIsPlayStop = false;
                    }
                }
                break;
            case R.id.iv_audio_previos:
                playPreviosAudioCourse();
                break;
        }
    }

    /**
     * 播放下一个
     */
    private void playNextAudioCourse() {
        // Moves forward, then checks the bounds; an out-of-range index is rolled back, e.g. at the
        // last of 3 items, position 3 fails, returns to 2 and a toast is shown.
        currentPosition = currentPosition + 1;
        if (currentPosition >= 0 && currentPosition < courseKpointBeans.size()) {
            courseKpointBean = courseKpointBeans.get(currentPosition);
            playCourse();
            showControlStatus();
        } else {
            currentPosition = currentPosition - 1;
            ToastUtil.showShort("已经是最后一章节！");
        }
    }

    /**
     * 播放前一个
     */
    private void playPreviosAudioCourse() {
        // Same pattern backwards: from 0 it tries -1, restores 0 and shows the first-chapter
        // toast.
        currentPosition = currentPosition - 1;

        if (currentPosition >= 0 && currentPosition < courseKpointBeans.size()) {
            courseKpointBean = courseKpointBeans.get(currentPosition);
            playCourse();
            showControlStatus();
        } else {
            currentPosition = currentPosition + 1;
            ToastUtil.showShort("已经是第一章节！");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from updatePlayTime return here, so only user drags set
        // status_dragging.
        if (!fromUser) {
            return;
        }
        status_dragging = true;
        //设置当前播放时间
        if (mSuperVideoPlayer != null) {
            // Only the label is updated while dragging, from duration times progress then divided
            // by 100; the real seek waits for onStopTrackingTouch.
            int position = (int) (mSuperVideoPlayer.getDuration() * (long) progress);
            tv_audio_play_current_time.setText(TCUtils.formattedTime(position / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The selected state marks the bar as being dragged until the touch ends.
        if (!seekBar.isSelected()) {
            seekBar.setSelected(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.isSelected()) {
            seekBar.setSelected(false);
        }
        if (seekBar.getId() == R.id.sb_audio_play) {
            //重新设置播放进度
            if (mSuperVideoPlayer != null) {
                // Converts the released position to player time, e.g. a duration of 120000 at
                // progress 25 of 100 gives 30000; the long cast keeps the product from overflowing
                // int.
                int seekTime = (int) (mSuperVideoPlayer.getDuration() * (long) seekBar.getProgress() / seekBar.getMax());
                // Rounds the seek time down to whole thousands and compares it with the duration:
                // 119999 becomes 119000 and seeks, while releasing at the maximum gives 120000,
                // which is not below 120000, so no seek is made.
                if (seekTime / 1000 * 1000 < ((mSuperVideoPlayer.getDuration() / 1000.0f) * 1000)) {
                    mSuperVideoPlayer.getmTxplayer().seek(seekTime);
                }
            }
            // Cleared only for this bar, which lets updatePlayTime drive the label and the bar
            // again.
            status_dragging = false;
        }
    }
}
