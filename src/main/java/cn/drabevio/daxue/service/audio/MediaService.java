/*
 * Plays course audio lessons in a background service. onStartCommand takes a serialized course and
 * a lesson index; playAudioCourse fetches a play URL over the network, and playPrepareAsync loads
 * it into one reused MediaPlayer, which starts itself in onPrepared and resumes from the saved
 * position. While playing, a Handler ticks once a second to store progress locally, refresh the
 * foreground or background notification and broadcast UPDATE_PLAY_ACTION. Commands arrive as
 * broadcasts, including the notification buttons, and handleCommandIntent sends them to next,
 * previous, toggle, stop, seek, video-pause and logout handlers. Call-state and audio-focus
 * listeners pause and resume through the shared audioIsPlayStopByCallRinging flag.
 */
package cn.drabevio.daxue.service.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CoursePlayInfoBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.CommonUtils;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * The service is its own listener for completion, seek, prepare and error, so every player built
 * in playPrepareAsync reports back to this instance. onBind returns null, so callers control it
 * only through start intents and broadcasts.
 */
public class MediaService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Extra key that handleCommandIntent reads only when the action is SERVICECMD.
     */
    public static final String CMDNAME = "command";
    /*
     * 发送音频播放命令的广播
     */
    public static final String SERVICECMD = "cn.drabevio.daxue.service.audio" + ".musicservicecommand";
    /**
     * Each action is the package prefix plus a suffix, and the receiver matches it by exact string
     * equality. handleCommandIntent treats TOGGLEPAUSE_ACTION and PAUSE_ACTION the same way, as a
     * toggle.
     */
    public static final String TOGGLEPAUSE_ACTION = "cn.drabevio.daxue.service.audio" + ".togglepause";
    public static final String PAUSE_ACTION = "cn.drabevio.daxue.service.audio" + ".pause";
    public static final String STOP_ACTION = "cn.drabevio.daxue.service.audio" + ".stop";
    public static final String REPEAT_ACTION = "cn.drabevio.daxue.service.audio" + ".repeat";
    public static final String PREVIOUS_ACTION = "cn.drabevio.daxue.service.audio" + ".previous";
    public static final String PREVIOUS_FORCE_ACTION = "cn.drabevio.daxue.service.audio" + ".previous.force";
    public static final String NEXT_ACTION = "cn.drabevio.daxue.service.audio" + ".next";
    public static final String TRY_GET_TRACKINFO = "cn.drabevio.daxue.service.audio" + ".gettrackinfo";
    public static final String SHUFFLE_ACTION = "cn.drabevio.daxue.service.audio" + ".shuffle";
    /*
     * 播放进度更新的广播
     */
    public static final String UPDATE_PLAY_ACTION = "cn.drabevio.daxue.service.audio" + ".updateplay";
    /**
     * Carries the int extra "seekToPosition", a percentage of the track from 0 to 100 (see
     * trackProgressAudioPlay).
     */
    public static final String SEND_PROGRESS = "cn.drabevio.daxue.service.audio" + ".progress";
    public static final String SETQUEUE = "cn.drabevio.daxue.service.audio" + ".setqueue";
    /**
     * SHOW is sent once prepareAsync has started; HIDE is sent from both onPrepared and onError,
     * so a listener always gets a matching hide after a show.
     */
    public static final String UPDATE_PLAY_LOADING_SHOW = "cn.drabevio.daxue.service.audio" + ".loadingshow";//显示加载进度
    public static final String UPDATE_PLAY_LOADING_HIDE = "cn.drabevio.daxue.service.audio" + ".loadinghide";//隐藏加载进度

    /**
     * Pauses audio and turns off notification and database updates until the next command that is
     * not screen-off or lock.
     */
    public static final String VIDEO_PLAY_ACTION = "cn.drabevio.daxue.service.audio" + ".videoplay";
    //锁屏广播
    public static final String LOCK_SCREEN = "cn.drabevio.daxue.service.audio" + ".lock";

    //多点登录的广播
    public static final String OTHER_LOGIN_ACTION = "cn.drabevio.daxue.service.audio" + ".otherlogin";

    //空闲时间，5分钟
    private static final int IDLE_DELAY = 5 * 60 * 1000;

    //更新音频播放进度
    private static final int MSG_UPDATE_PLAY_TIME = 11;
    //更新音频的播放暂停状态
    private static final int MSG_UPDATE_PLAY_PAUSE = 12;
    /**
     * 广播接收器，接收控制播放状态的广播
     * 负责接收音频后台播放时的按钮Intent
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("onreceive" + intent.toURI());
            // Every registered action goes through handleCommandIntent. Screen-off and lock only
            // differ in that they leave the notification-suppression flag as it is.
            handleCommandIntent(intent);
        }
    };
    /**
     * 系统通知
     */
    private NotificationManager mNotificationManager;
    /**
     * 通知栏id
     */
    private int mNotificationId = 1000;
    /**
     * 每次通知时的时间，以毫秒为单位
     */
    private long mNotificationPostTime = 0;
    //通知栏 id
    private String notificationId = "1001";
    /**
     * 后台服务模式,无 前台 后台
     */
    private int mNotifyMode = NOTIFY_MODE_NONE;
    /**
     * NONE means no notification is shown. FOREGROUND posts it through startForeground while
     * playing. BACKGROUND posts a plain notification after a pause, for up to IDLE_DELAY after the
     * last playing tick.
     */
    private static final int NOTIFY_MODE_NONE = 0;
    private static final int NOTIFY_MODE_FOREGROUND = 1;
    private static final int NOTIFY_MODE_BACKGROUND = 2;
    /**
     * 最后一次播放音频的时间
     */
    private long mLastPlayedTime;
    /**
     * 媒体播放
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Course from the latest differing start intent; courseKpoints is its lesson list, indexed by
     * currentPlayItemPosition.
     */
    private CourseDetailBean courseEntity;
    private List<CourseDetailBean.CourseKpointBean> courseKpoints;
    /**
     * Set from the play-info response and cleared when the player can't accept it;
     * getCoursePlayUrl reads that clearing as a failure.
     */
    private String courseKpointAudioUrl;
    /**
     * Held as a string so onStartCommand can compare it with String.valueOf of the incoming course
     * id.
     */
    private String courseId;//课程id
    private String kpointId;//课时id
    private String courseTitle; //课程标题
    private String kpointTitle;//课时标题
    private String courseTeacherName;//课程老师名字

    /**
     * True after a user pause or stop. It also ends the one-second tick loop, which reschedules
     * only while this is false.
     */
    private boolean audioIsPlayStop;//音频是否暂停、停止播放
    /**
     * Set in onCompletion so updateCourseKpointProgress still uploads once after the player has
     * stopped; that method clears it again.
     */
    private boolean audioIsPlayCompletion = false;//音频是否播放完成
    //视频播放时，不更新锁屏通知栏，和通知栏
    private boolean audioIsPlayStopAndCancelNotification = false;
    /**
     * Guards updatePlayTime so duration and position are read only from a prepared player. It is
     * false from playAudioCourse until onPrepared, and again after onError.
     */
    private boolean audioIsPlayPrepared = false;//音频是否准备完成

    /**
     * currentPlayItemPosition is the lesson being played. currentUpdateItemPosition is moved by
     * next and previous, rolled back when it leaves the list, and copied into
     * currentPlayItemPosition only when it is valid.
     */
    private int currentPlayItemPosition;//当前正在播放的音频课程 位置
    private int currentUpdateItemPosition;//当前正在更新播放状态的音频课程 位置


    /**
     * Both are in milliseconds and refreshed only by updatePlayTime, so the uploads in
     * updateCourseKpointProgress send values up to one tick old.
     */
    private int duration;//当前播放选集时长
    private int progress;//当前播放进度
    private Bitmap mNoBit;
    /**
     * 锁屏通知栏
     */
    private Notification mNotification;
    /**
     * Built on the thread that creates the service, so ticks run there. MSG_UPDATE_PLAY_TIME
     * reschedules itself every 1000 ms until audioIsPlayStop is set; MSG_UPDATE_PLAY_PAUSE
     * refreshes once so listeners see the paused state.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_PLAY_TIME) {
                updatePlayTime();
                if (!audioIsPlayStop && mHandler != null) {
                    // Removing before re-posting keeps at most one tick pending, even when a
                    // resume and a call hang-up both post MSG_UPDATE_PLAY_TIME.
                    mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_TIME, 1000L);
                }
            }
            if (msg.what == MSG_UPDATE_PLAY_PAUSE) {
                updatePlayTime();
            }

            return false;
        }
    });
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("----------MediaService-----------onCreate----------");

        // The notification manager must be ready before the first updateNotification, which runs
        // after the first play URL arrives.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(SERVICECMD);
        filter.addAction(TOGGLEPAUSE_ACTION);
        filter.addAction(PAUSE_ACTION);
        filter.addAction(STOP_ACTION);
        filter.addAction(NEXT_ACTION);
        filter.addAction(PREVIOUS_ACTION);
        filter.addAction(PREVIOUS_FORCE_ACTION);
        filter.addAction(REPEAT_ACTION);
        filter.addAction(VIDEO_PLAY_ACTION);
        filter.addAction(UPDATE_PLAY_LOADING_SHOW);
        filter.addAction(UPDATE_PLAY_LOADING_HIDE);
        filter.addAction(SHUFFLE_ACTION);
        filter.addAction(TRY_GET_TRACKINFO);
        //系统广播，监听屏幕锁屏
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(LOCK_SCREEN);
        filter.addAction(SEND_PROGRESS);
        filter.addAction(SETQUEUE);
        filter.addAction(OTHER_LOGIN_ACTION);
        // Registered through BaseUtil, while onDestroy unregisters with unregisterReceiver
        // directly.
        BaseUtil.registerOwnReceiver(this, mIntentReceiver, filter);
        //监听电话打进功能
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        myPhoneStateListener = new MyPhoneStateListener();
        // Call-state events let MyPhoneStateListener pause on ringing and resume on hang-up.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Audio focus is requested once, at creation, rather than on each play.
        initAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
        unregisterReceiver(mIntentReceiver);
        if (mMediaPlayer != null) {
            // Progress is uploaded before the player is released, because
            // updateCourseKpointProgress reads mMediaPlayer.isPlaying().
            updateCourseKpointProgress();
            destoryMediaPlayer();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_PLAY_TIME);
            // Nulling the handler also makes a network response that arrives after destruction
            // return early in onNext, so it can't start a new player.
            mHandler = null;
        }
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            // LISTEN_NONE detaches the listener so no call events reach a destroyed service.
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (ams != null) {
            ams.abandonAudioFocus(mAudioFocusListener);
        }

        LogUtil.e("----------MediaService-----------onDestroy----------");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; all control is by start intents and broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //多次点击播放同一个音频课程时，不重复调用播放网络地址接口
        if (intent != null) {
            CourseDetailBean courseEntityTemp = (CourseDetailBean) intent.getSerializableExtra
                    ("courseEntity");
            // A missing index defaults to -1, which the range check in playAudioCourse rejects, so
            // nothing plays.
            int currentPlayItemPositionTemp = intent.getIntExtra("currentPlayItemPosition", -1);
            // True only when the index, the course id and the lesson id at that index all match
            // what is already loaded. On the first start courseId is null, so TextUtils.equals
            // fails before courseKpoints is read. Example: course 12, index 0 sent twice counts as
            // the same lesson.
            boolean isUpdateNotificationOnly = currentPlayItemPosition == currentPlayItemPositionTemp
                    && TextUtils.equals(
                    courseId, String.valueOf(courseEntityTemp.getId()))
                    && courseKpoints.get(currentPlayItemPosition).getId() == courseEntityTemp
                    .getCourseKpoints
                            ().get(currentPlayItemPosition).getId();
            // A repeated request for the same lesson only resumes a user-paused player and never
            // refetches the URL; if it is already playing, nothing changes.
            if (isUpdateNotificationOnly) {
                if (audioIsPlayStop) {
                    mMediaPlayer.start();
                    audioIsPlayStop = false;
                    audioIsPlayStopAndCancelNotification = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                    }
                }
            } else {
                // A different lesson or course replaces all cached course fields before playback
                // is requested.
                this.currentPlayItemPosition = currentPlayItemPositionTemp;
                this.courseEntity = courseEntityTemp;
                LogUtil.e("----------MediaService-----------onStartCommand----------currentPlayItemPosition = " + currentPlayItemPosition);
                courseKpoints = courseEntity.getCourseKpoints();
                courseId = String.valueOf(courseEntity.getId());
                courseTitle = courseEntity.getTitle();
                courseTeacherName = courseEntity.getTeacherName();

                playAudioCourse();
            }

        }
        // The superclass returns a sticky result, so the system may restart the service with a
        // null intent, which the null check above ignores.
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }

    /**
     * 播放音频课程
     */
    public void playAudioCourse() {

        // An out-of-range index, including -1, is ignored silently, with no toast or broadcast.
        if (currentPlayItemPosition >= 0 && currentPlayItemPosition < courseKpoints.size()) {
            // Keeps the next/previous cursor in step with the lesson actually requested.
            currentUpdateItemPosition = currentPlayItemPosition;
            kpointId = String.valueOf(courseKpoints.get(currentPlayItemPosition).getId());
            kpointTitle = courseKpoints.get(currentPlayItemPosition).getTitle();
            // Clearing the flag stops ticks from reading the player while it is being reset for
            // the new lesson.
            audioIsPlayPrepared = false;
            getCoursePlayUrl();
        }

    }

    /**
     * The request parameter is "userId||kpointId||2||0||" followed by HttpClients.ua, encoded with
     * DES3. For example, user "u1" and lesson 35 give "u1||35||2||0||" and then the UA string.
     */
    public void getCoursePlayUrl() {
        String userId = SpUtil.getsString("user_id", "");
        String userPlayParams = userId
                + "||" + kpointId
                + "||" + 2
                + "||" + 0
                + "||" + HttpClients.ua;
        LiveHttpClients.subscribe(LiveHttpClients.liveService()
                        .getCoursePlayInfo(DES3.encode(userPlayParams)),
                new DefaultSubscriber<CoursePlayInfoBean>() {

                    @Override
                    public void onNext(CoursePlayInfoBean coursePlayInfoBean) {
                        // A null handler means onDestroy has already run, so a late response is
                        // dropped.
                        if (mHandler == null) {
                            return;
                        }

                        // A null bean or empty URL shows a toast and stops here. No loading
                        // broadcast has been sent yet, so no HIDE is needed.
                        if (coursePlayInfoBean == null || TextUtils.isEmpty(coursePlayInfoBean.getUrl())) {
                            ToastUtil.showShort("网络异常，请重试");
                            return;
                        }
                        MediaService.this.courseKpointAudioUrl = coursePlayInfoBean.getUrl();
                        LogUtil.e("courseKpointAudioUrl = " + courseKpointAudioUrl);
                        // playPrepareAsync clears courseKpointAudioUrl when the player throws, so
                        // the check below detects that failure and skips the notification and
                        // tick.
                        playPrepareAsync();
                        if (courseKpointAudioUrl == null) {
                            return;
                        }
                        // The player is still preparing here, so isPlaying() is false and the mode
                        // becomes BACKGROUND, or NONE when nothing played in the last IDLE_DELAY.
                        // The first tick after onPrepared switches it to FOREGROUND.
                        updateNotification();
                        // Clearing the pause flag lets the tick loop started next keep
                        // rescheduling itself.
                        audioIsPlayStop = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                        }
                    }
                });
    }

    /**
     * Reuses one MediaPlayer. reset() returns an existing player to the idle state, where
     * setDataSource is allowed again.
     */
    public void playPrepareAsync() {
        try {

            if (courseKpointAudioUrl == null) {
                return;
            }
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            // Uses STREAM_MUSIC, the same stream initAudio requested focus for.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setDataSource(courseKpointAudioUrl);
            // prepareAsync returns at once; the result comes later through onPrepared or onError.
            mMediaPlayer.prepareAsync();
            Intent intent = new Intent();
            intent.setAction(UPDATE_PLAY_LOADING_SHOW);
            sendBroadcast(intent);
            LogUtil.e("--------sendBroadcast--------------MediaService" +
                    ".UPDATE_PLAY_LOADING_SHOW-------------------");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogUtil.e("IllegalArgumentException无法播放" + courseKpointAudioUrl);
            // Clearing the URL is the failure signal that getCoursePlayUrl checks right after this
            // call.
            courseKpointAudioUrl = null;

        } catch (IOException e) {
            LogUtil.e("IOException无法播放" + courseKpointAudioUrl);
            courseKpointAudioUrl = null;
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("Exception无法播放" + courseKpointAudioUrl);
            // Any other exception also shows the exception text in a toast.
            courseKpointAudioUrl = null;
            ToastUtil.showShort("播放失败 " + e.toString());
        }
    }

    /**
     * Detaches the completion and prepared listeners, resets and releases the player, then nulls
     * the field so the null checks elsewhere treat playback as gone. Exceptions are swallowed.
     */
    public void destoryMediaPlayer() {
        try {

            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据seekbar的点击或者拖动，跳转到相应的位置
     */
    private void trackProgressAudioPlay(int currentPosition) {
        if (mMediaPlayer != null) {
            // Converts the percentage to milliseconds, multiplying before dividing to keep
            // precision. Example: duration 300000 and position 40 give 120000.
            int msec = mMediaPlayer.getDuration() * currentPosition / 100;
            mMediaPlayer.seekTo(msec);
            // start() always runs, so seeking also resumes a paused track; the tick loop restarts
            // only if it had stopped.
            mMediaPlayer.start();
            if (audioIsPlayStop) {
                audioIsPlayStop = false;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                }
            }
        }
    }

    /**
     * 多点登录
     */
    private void destroyServiceAndCancleNotification() {
        // stopSelf leads to onDestroy, which cancels the notification, uploads progress and
        // releases the player.
        stopSelf();
    }

    /**
     * 播放、暂停音频
     */
    private void playOrPauseAudio() {
        // Three cases: playing means pause, user-paused means resume, and anything else reloads
        // the current lesson from the network. A pause caused by a call or focus loss sets only
        // audioIsPlayStopByCallRinging, so toggling after it takes the reload branch.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            audioIsPlayStop = true;

            // Progress is uploaded at each user pause, using the values from the last tick.
            updateCourseKpointProgress();
            if (mHandler != null) {
                // A single refresh, so listeners get isPlaying false; the loop stops because
                // audioIsPlayStop is now true.
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_PAUSE);
            }
        } else if (audioIsPlayStop) {
            mMediaPlayer.start();

            audioIsPlayStop = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
            }
        } else {
            playAudioCourse();
        }
    }

    /**
     * 视频播放时暂停音频
     */
    private void videoPlayPauseAudio() {
        // Pauses if playing, and in every case sets the suppression flag so ticks stop writing
        // progress and rebuilding the notification while video plays.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            audioIsPlayStop = true;

            updateCourseKpointProgress();
        }
        //视频播放时，不更新锁屏通知栏，和通知栏
        audioIsPlayStopAndCancelNotification = true;
    }

    /**
     * 用于在停止播放时，取消通知栏
     * stopForegroud
     */
    private void pauseAudioAndCancelNotification() {
        // Pauses rather than releases, so a later toggle can resume. The notification is removed,
        // and suppression keeps ticks from posting it again. Requires a non-null player.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            audioIsPlayStop = true;

            updateCourseKpointProgress();
        }
        //停止播放后，不更新锁屏通知栏，和通知栏
        audioIsPlayStopAndCancelNotification = true;
        cancelNotification();

    }


    /**
     * The current lesson's progress is uploaded before the cursor moves. Example: at index 0 the
     * cursor becomes -1, is restored to 0, and a toast reports the first lesson.
     */
    private void playPreviosAudioCourse() {
        updateCourseKpointProgress();
        currentUpdateItemPosition--;
        if (currentUpdateItemPosition >= 0 && currentUpdateItemPosition < courseKpoints.size()) {

            currentPlayItemPosition = currentUpdateItemPosition;
            playAudioCourse();
        } else {
            currentUpdateItemPosition++;
            ToastUtil.showShort("已经是第一章节音频课程！");
        }
    }

    /**
     * Also reached from onCompletion. Example: with 3 lessons at index 2, the cursor becomes 3, is
     * restored to 2, and a toast reports the last lesson while the finished player stays idle.
     */
    private void playNextAudioCourse() {
        updateCourseKpointProgress();
        currentUpdateItemPosition++;
        if (currentUpdateItemPosition >= 0 && currentUpdateItemPosition < courseKpoints.size()) {

            currentPlayItemPosition = currentUpdateItemPosition;
            playAudioCourse();
        } else {
            currentUpdateItemPosition--;
            ToastUtil.showShort("已经是最后一章节音频课程！");
        }
    }

    /**
     * 更新通知栏
     */
    private void updateNotification() {
        // The mode is chosen from the current state: playing gives FOREGROUND, paused within
        // IDLE_DELAY gives BACKGROUND, otherwise NONE.
        final boolean isPlaying = isPlaying();
        final int newNotifyMode;
        if (isPlaying) {
            newNotifyMode = NOTIFY_MODE_FOREGROUND;
            // Refreshed on every playing tick, so a pause keeps the background notification for
            // IDLE_DELAY after the last tick.
            mLastPlayedTime = System.currentTimeMillis();
        } else if (recentlyPlayed()) {
            newNotifyMode = NOTIFY_MODE_BACKGROUND;
        } else {
            newNotifyMode = NOTIFY_MODE_NONE;
        }

        int notificationId = mNotificationId;
        // 如果通知模式（前台或后台状态，彼此为非播放）更改，请清空通知。
        if (mNotifyMode != newNotifyMode) {
            //取消前台通知。
            if (mNotifyMode == NOTIFY_MODE_FOREGROUND) {
                // Leaving foreground on Lollipop and later removes the notification only when
                // going to NONE. On earlier versions it is also removed when going to BACKGROUND,
                // and notify() below posts it again.
                if (CommonUtils.isLollipop())
                    stopForeground(newNotifyMode == NOTIFY_MODE_NONE);
                else
                    stopForeground(newNotifyMode == NOTIFY_MODE_NONE || newNotifyMode == NOTIFY_MODE_BACKGROUND);
            } else if (newNotifyMode == NOTIFY_MODE_NONE) {
                // Going from BACKGROUND to NONE cancels the posted notification; the post time
                // resets so a later one gets a fresh timestamp.
                mNotificationManager.cancel(notificationId);
                mNotificationPostTime = 0;
            }
        }

        try {
            if (newNotifyMode == NOTIFY_MODE_FOREGROUND) {
                // Called on every playing tick, so the foreground notification is rebuilt and
                // re-posted under the same id each second.
                startForeground(notificationId, getNotification());
            } else if (newNotifyMode == NOTIFY_MODE_BACKGROUND) {
                //建立后台通知。
                mNotificationManager.notify(notificationId, getNotification());
                LogUtil.e("=============>>> notify ");
            }
        } catch (Exception e) {
            LogUtil.e("=============>>> updateNotification " +
                    " Exception e.toString() = " + e.toString());
        }
        // Recorded even if posting threw, so the next call compares against the intended mode.
        mNotifyMode = newNotifyMode;

    }

    private void cancelNotification() {
        // stopForeground(true) removes the foreground notification, cancel removes a background
        // one, and the NONE mode makes the next updateNotification start from scratch.
        stopForeground(true);
        mNotificationManager.cancel(mNotificationId);
        mNotificationPostTime = 0;
        mNotifyMode = NOTIFY_MODE_NONE;
    }

    /***
     * 创建通知栏
     */
    @SuppressWarnings("deprecation")
    private android.app.Notification getNotification() {
        // Requires courseEntity to be set, because getCourseType reads it.
        String albumname = getKpointTitle();
        boolean isPlaying = isPlaying();
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification);
        views.setTextViewText(R.id.title, getCourseTitle());
        views.setTextViewText(R.id.text, albumname);
        // Toggle pause intent
        final Intent previousIntent = new Intent(TOGGLEPAUSE_ACTION);
        // The three intents differ by action, so their PendingIntents stay distinct despite
        // sharing request code 0. The FLAG extras take no part in that matching.
        previousIntent.putExtra("FLAG", 1);
        final PendingIntent previousPendingIntent = PendingIntent.getBroadcast(MediaService.this, 0,
                previousIntent, 0);
        // Shows the pause icon while playing and the play icon otherwise; each rebuild refreshes
        // it.
        views.setImageViewResource(R.id.iv_pause, isPlaying ? R.drawable.audio_pause : R.drawable
                .audio_play);
        views.setOnClickPendingIntent(R.id.iv_pause, previousPendingIntent);

        // Next intent
        final Intent nextIntent = new Intent(NEXT_ACTION);
        nextIntent.putExtra("FLAG", 2);
        final PendingIntent nextPendingIntent = PendingIntent.getBroadcast(MediaService.this, 0,
                nextIntent, 0);
        views.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);

        // Stop intent
        final Intent repeatIntent = new Intent(STOP_ACTION);
        repeatIntent.putExtra("FLAG", 3);
        final PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(MediaService.this, 0,
                repeatIntent, 0);
        views.setOnClickPendingIntent(R.id.iv_stop, repeatPendingIntent);

        Intent intent = new Intent();
        int courseType = getCourseType();
        // Type 7 opens SermonKpiontDetailActivity with both lesson and course ids; other types
        // open CourseVideoPlayActivity with the course id only. NEW_TASK is needed because the
        // launch comes from a notification, not an activity.
        if (courseType == 7) {
            intent.setComponent(new ComponentName(this, SermonKpiontDetailActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("courseKpointId", kpointId);
            intent.putExtra("courseId", courseId);
        } else {
            intent.setComponent(new ComponentName(this, CourseVideoPlayActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("courseId", courseId);
        }

        //直接跳转到对应的播放界面，播放当前音频
        PendingIntent.getBroadcast(this, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so a tap always
        // targets the current lesson.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        views.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        // The timestamp is set once and kept across the per-second rebuilds until it is reset to 0
        // by cancelNotification or a switch to NONE.
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        NotificationCompat.Builder notificationBuilder;
        // On Android O and later the builder needs the channel id held in notificationId; the
        // matching channel is created further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, notificationId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }
        notificationBuilder.setContent(views);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(8);
        notificationBuilder.setWhen(mNotificationPostTime);
        // 版本根据Android更改内容样式
        if (CommonUtils.isJellyBeanMR1()) {
            notificationBuilder.setShowWhen(false);
        }
        // The channel is created on every build, with lights, badge, vibration and sound turned
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    notificationId, "音频播放", android.app.NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // The built notification is also kept in mNotification.
        mNotification = notificationBuilder.build();
        return mNotification;
    }

    /**
     * Example: paused 4 minutes after the last playing tick gives true; after 6 minutes it gives
     * false, because IDLE_DELAY is 5 minutes.
     */
    private boolean recentlyPlayed() {
        return isPlaying() || System.currentTimeMillis() - mLastPlayedTime < IDLE_DELAY;
    }

    /**
     * Reads courseEntity, so it requires a prior onStartCommand that loaded a course.
     */
    private String getCourseImageUrl() {
        return courseEntity.getPlay_image_url();
    }

    private int getCourseType() {
        return courseEntity.getType();
    }

    private String getCourseTitle() {
        return courseTitle;
    }

    /**
     * Requires a non-null player; updateNotification and updatePlayTime call it only after one
     * exists.
     */
    private boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    private String getKpointTitle() {
        return kpointTitle;
    }

    private String getCourseTeacherName() {
        return courseTeacherName;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.e("  本节音频播放完成   kpointId = " + kpointId);
        LogUtil.e("  本节音频播放完成   " + mp.toString());
        // Without this flag, updateCourseKpointProgress would skip the upload, because the player
        // is neither playing nor user-paused after completion.
        audioIsPlayCompletion = true;
        playNextAudioCourse();
    }

    /**
     * Nothing to do on seek completion; the next tick reports the new position.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        audioIsPlayPrepared = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            // The saved value is in seconds, as written by updatePlayTime (progress / 1000), so it
            // is scaled to milliseconds.
            int paly_progress_last = courseKpoints.get(currentPlayItemPosition).getPaly_progress_last();

            int lastPlayTime = paly_progress_last * 1000;
            // Resumes only when there is saved progress and it lies more than 10 s before the end.
            // Example: duration 600000 and saved 595 s give 595000, which is not below 590000, so
            // playback starts from 0; saved 120 s seeks to 120000.
            if (lastPlayTime > 0 && mMediaPlayer.getDuration() - 10000 > lastPlayTime) {
                LogUtil.e(kpointId + "：课程上次播放进度：" + lastPlayTime);
                mMediaPlayer.seekTo(lastPlayTime);
            }
        }
        Intent intent = new Intent();
        intent.setAction(UPDATE_PLAY_LOADING_HIDE);
        sendBroadcast(intent);
        LogUtil.e("--------sendBroadcast--------------MediaService.UPDATE_PLAY_LOADING_HIDE" +
                "-------------------");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.e("===============================>>>>>>>> what =  " + what + "\t\t" +
                "=======> extra = " + extra);
        audioIsPlayPrepared = false;
        Intent intent = new Intent();
        intent.setAction(UPDATE_PLAY_LOADING_HIDE);
        sendBroadcast(intent);
        ToastUtil.showShort("播放失败");
        return true;
    }

    // 更新播放进度
    private void updatePlayTime() {
        // Also returns before the UPDATE_PLAY_ACTION broadcast, so listeners get no updates while
        // a lesson is loading.
        if (!audioIsPlayPrepared) {
            return;
        }
        duration = mMediaPlayer.getDuration();
        progress = mMediaPlayer.getCurrentPosition();
        LogUtil.e("playTime = " + progress + "    allTime = " + duration + "" +
                "    currentPlayItemPosition = " + currentPlayItemPosition);
        // Zero values at the very start of a track are never written, so they can't overwrite
        // saved progress.
        if (progress > 0 && duration > 0) {
            if (!audioIsPlayStopAndCancelNotification) {
                RecordSQLiteOpenHelper.getInstance().updateCourseKpointPlayTime(progress, duration, kpointId, courseId);
                // Keeps the in-memory resume point in seconds, so replaying this lesson resumes
                // here. Example: 125400 ms is stored as 125.
                courseKpoints.get(currentPlayItemPosition).setPaly_progress_last(progress / 1000);
                updateNotification();
            }
        }

        // Broadcast on every prepared tick, even when suppressed or at zero, so listeners keep
        // getting the current state.
        Intent intent = new Intent();
        intent.setAction(UPDATE_PLAY_ACTION);
        intent.putExtra("currentPlayItemPosition", currentPlayItemPosition);
        intent.putExtra("courseId", courseId);
        intent.putExtra("kpointId", kpointId);
        intent.putExtra("allTime", duration);
        intent.putExtra("playTime", progress);
        intent.putExtra("courseImage", getCourseImageUrl());
        intent.putExtra("courseType", getCourseType());
        intent.putExtra("courseName", getCourseTitle());
        intent.putExtra("courseTeacher", getCourseTeacherName());
        intent.putExtra("isPlaying", isPlaying());
        sendBroadcast(intent);
    }

    /**
     * 音频播放时的进度存储，交给service处理
     */
    public void updateCourseKpointProgress() {
        // Uploads only while playing, user-paused, or right after completion; a lesson that never
        // started is not uploaded. Requires a non-null player.
        if (mMediaPlayer.isPlaying() || audioIsPlayStop || audioIsPlayCompletion) {
            // The completion flag is consumed here, so each completion causes exactly one extra
            // upload.
            audioIsPlayCompletion = false;
            RecordSQLiteOpenHelper.getInstance().updateCourseKpointProgressToService(progress, duration
                    , kpointId, courseId);

        }
    }

    /**
     * 监听音频播放接听电话和挂断电话的状态
     */
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Paused and resumed only by this listener and the focus listener, through
         * audioIsPlayStopByCallRinging, so hanging up never resumes audio the user paused.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://等待接电话
                    LogUtil.e("------------------------------->>  响铃:" + incomingNumber);
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        // The flag is shared with the audio-focus listener, so either the hang-up
                        // or a regained focus resumes playback, whichever comes first, and then
                        // clears it.
                        audioIsPlayStopByCallRinging = true;
                        updateCourseKpointProgress();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_PAUSE);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话挂断
                    LogUtil.e("------------------------------->>  挂断");
                    // The IDLE state is also reported when listening starts; the flag is false
                    // then, so nothing happens.
                    if (mMediaPlayer != null && audioIsPlayStopByCallRinging) {
                        mMediaPlayer.start();
                        audioIsPlayStopByCallRinging = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                        }
                    }

                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK://通话中
                    LogUtil.e("------------------------------->>  接听");
                    break;
            }
        }
    }

    /**
     * 获得对象
     */
    private AudioManager ams = null;

    /**
     * 音频是否因来电或失去焦点而暂停
     */
    private boolean audioIsPlayStopByCallRinging = false;

    /**
     * 初始化音频焦点
     */
    private void initAudio() {
        /*获得实例*/
        ams = (AudioManager) getSystemService(AUDIO_SERVICE);
        /*获取当前音频模式值*/
        int currentMode = ams.getMode();
        /*请求音频焦点，并返回结果*/
        int result = ams.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Only a transient loss pauses playback, and only a gain after such a pause resumes it; a
     * permanent loss and ducking are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.e("focusChange----------" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (audioIsPlayStopByCallRinging) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();

                        }
                        audioIsPlayStopByCallRinging = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_TIME);
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                // Marks the pause as external, so the user-paused flag stays false and a gain can
                // resume it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://丢失焦点但可恢复
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        audioIsPlayStopByCallRinging = true;
                        updateCourseKpointProgress();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_PAUSE);
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //声音降低允许
                    break;
            }
        }
    };

    /**
     * The receiver's single dispatcher; it runs on the thread the receiver was registered for.
     */
    private void handleCommandIntent(Intent intent) {
        final String action = intent.getAction();
        // The command extra is read only for SERVICECMD and is only logged.
        final String command = SERVICECMD.equals(action) ? intent.getStringExtra(CMDNAME) : null;
        LogUtil.e("handleCommandIntent: action = " + action + ", command = " + command);
        // Any action other than screen-off or lock turns notification and progress writes back on;
        // VIDEO_PLAY_ACTION and STOP_ACTION then set the suppression again in their handlers.
        if (!Intent.ACTION_SCREEN_OFF.equals(action) && !LOCK_SCREEN.equals(action)) {
            audioIsPlayStopAndCancelNotification = false;
        }
        // Registered actions with no branch here, such as screen-off, lock, repeat or shuffle, do
        // nothing beyond the flag step above.
        if (NEXT_ACTION.equals(action)) {
            playNextAudioCourse();
        } else if (PREVIOUS_ACTION.equals(action) || PREVIOUS_FORCE_ACTION.equals(action)) {
            playPreviosAudioCourse();
        } else if (TOGGLEPAUSE_ACTION.equals(action) || PAUSE_ACTION.equals(action)) {
            playOrPauseAudio();
        } else if (STOP_ACTION.equals(action)) {
            pauseAudioAndCancelNotification();
        } else if (VIDEO_PLAY_ACTION.equals(action)) {
            videoPlayPauseAudio();
        } else if (OTHER_LOGIN_ACTION.equals(action)) {
            destroyServiceAndCancleNotification();
        } else if (SEND_PROGRESS.equals(action)) {
            // A missing extra is passed on as -1.
            trackProgressAudioPlay(intent.getIntExtra("seekToPosition", -1));
        }

    }
}
