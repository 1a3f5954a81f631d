/*
 * Plays one local file per loadVideo call, using a MediaPlayer drawn on a SurfaceView, under a top
 * bar (back, title, close) with a MediaController at the bottom. State is shared through mPlayer
 * and mPrepared: nothing seeks, resumes or reads the duration until the prepared listener sets
 * mPrepared, and release clears both. While playing, a main-thread Runnable reports progress every
 * 500 ms to the bar and the callback. Callers set the file with setPlayUrl (and the title with
 * updateUI) before loadVideo, and forward onPause, onResume and onDestroy from their lifecycle.
 */
package cn.drabevio.daxue.modules.study.play.tencent.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 离线播放器：本地音视频文件用 MediaPlayer 播放，进度、结束、出错回调给 VideoPlayCallbackImpl
 */
public class SuperVideoPlayer extends FrameLayout implements SurfaceHolder.Callback, MediaController.MediaControlImpl {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();

        /** 时间为毫秒 */
        void updatePlayTime(int currentTime, int totalTime);

        void onLoadVideoInfo(VodRspData vodRspData);

        void onBack();

        void onError(int what, String msg);
    }

    /** 对外的播放控制，时间为秒 */
    public class Player {
        public boolean isPlaying() {
            return mPlayer != null && mPrepared && mPlayer.isPlaying();
        }

        public void pause() {
            if (isPlaying()) mPlayer.pause();
            // The bar shows the paused state even when nothing was playing.
            mController.setPlayState(false);
        }

        public void resume() {
            if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
                mPlayer.start();
                mController.setPlayState(true);
                // The tick has to be restarted because it stops itself once the player is not
                // playing.
                startTick();
            }
        }

        /** 未准备好时记下，准备好后再跳 */
        public void seek(int seconds) {
            // A seek made before preparation is remembered and overwrites any earlier one;
            // loadVideo applies only a positive value, so a pending 0 is skipped, which matches
            // the start position anyway.
            if (mPlayer != null && mPrepared) mPlayer.seekTo(seconds * 1000);
            else mPendingSeek = seconds;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Player mTxplayer = new Player();
    private final SurfaceView mSurface;
    private final TextView mTitle;
    private final MediaController mController;
    private VideoPlayCallbackImpl mCallback;
    private MediaPlayer mPlayer;
    /**
     * mPausedByLifecycle records whether onPause stopped actual playback, so that onResume
     * restarts only in that case.
     */
    private boolean mPrepared, mPausedByLifecycle;
    /**
     * -1 means that no seek is pending.
     */
    private int mPendingSeek = -1;
    private String mUrl, mTitleText;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick ends itself when the player is gone, unprepared or paused, so pausing does
            // not need to cancel it.
            if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) return;
            int current = mPlayer.getCurrentPosition(), total = mPlayer.getDuration();
            mController.setProgress(current, total);
            if (mCallback != null) mCallback.updatePlayTime(current, total);
            mHandler.postDelayed(this, 500);
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(context);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        TextView back = MediaController.text(context, "返回");
        mTitle = MediaController.text(context, "");
        TextView close = MediaController.text(context, "关闭");
        top.addView(back);
        top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(close);
        back.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onBack();
        });
        close.setOnClickListener(v -> {
            if (mCallback != null) mCallback.onCloseVideo();
        });
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mController = new MediaController(context, this);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        mCallback = callback;
    }

    public void setPlayUrl(String url) {
        mUrl = url;
    }

    public void updateUI(String title) {
        mTitleText = title;
        mTitle.setText(title);
    }

    public void setPageType(MediaController.PageType pageType) {
        mController.setPageType(pageType);
    }

    public Player getmTxplayer() {
        return mTxplayer;
    }

    /** 总时长，秒 */
    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() / 1000 : 0;
    }

    /** 播放 setPlayUrl 给的文件；音频时不显示控制条（由页面的音频控件操作） */
    public void loadVideo(boolean isAudio) {
        // Releasing first drops the previous player and its tick, so a second loadVideo never
        // leaves two players running.
        release();
        mController.setVisibility(isAudio ? GONE : VISIBLE);
        mPlayer = new MediaPlayer();
        // 界面尚未创建显示面时（如在 onCreate 中加载）等 surfaceCreated 再接上
        if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) mPlayer.setDisplay(mSurface.getHolder());
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // A pending 30 s seek becomes seekTo(30000) before start; resetting to -1 keeps it
            // from applying to a later load.
            if (mPendingSeek > 0) mp.seekTo(mPendingSeek * 1000);
            mPendingSeek = -1;
            mp.start();
            mController.setPlayState(true);
            if (mCallback != null) {
                VodRspData data = new VodRspData();
                data.title = mTitleText;
                data.url = mUrl;
                // The callback gets the duration in whole seconds, truncated: 95500 ms gives 95.
                data.duration = mp.getDuration() / 1000;
                mCallback.onLoadVideoInfo(data);
            }
            startTick();
        });
        mPlayer.setOnCompletionListener(mp -> {
            // The tick is stopped so that the bar keeps the last position.
            mHandler.removeCallbacks(mTick);
            mController.setPlayState(false);
            if (mCallback != null) mCallback.onPlayFinish();
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mCallback != null) mCallback.onError(what, "播放出错：" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource reaches the callback with code -1, and no prepare happens
            // in that case.
            if (mCallback != null) mCallback.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    private void startTick() {
        // Removing before posting keeps a single tick chain even when both prepare and resume
        // start it.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void release() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
        // Clearing mPrepared makes every Player guard fail until the next prepare.
        mPrepared = false;
    }

    public void onResume() {
        if (mPausedByLifecycle) mTxplayer.resume();
        mPausedByLifecycle = false;
    }

    public void onPause() {
        // Recorded before pausing, because pausing makes isPlaying false.
        mPausedByLifecycle = mTxplayer.isPlaying();
        mTxplayer.pause();
    }

    public void onDestroy() {
        release();
    }

    @Override
    public void onPlayTurn() {
        if (mTxplayer.isPlaying()) mTxplayer.pause();
        else mTxplayer.resume();
    }

    @Override
    public void onProgressTurn(int progress) {
        // Maps 0..1000 to milliseconds, widened to long: a progress of 250 in a 120000 ms file
        // seeks to 30000.
        if (mPlayer != null && mPrepared) mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
    }

    @Override
    public void onPageTurn() {
        if (mCallback != null) mCallback.onSwitchPageType();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the display when the surface appears only after loadVideo has created the
        // player.
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a surface that no longer exists;
        // surfaceCreated attaches it again.
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
