// Stand-in for Tencent LiteAV demo's SuperPlayerView: a plain player over Android's MediaPlayer, reporting state and progress to its callback.
package com.tencent.liteav.demo.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int PLAYMODE_WINDOW = 1, PLAYMODE_FULLSCREEN = 2, PLAYMODE_FLOAT = 3;
    public static final int PLAYSTATE_PLAY = 1, PLAYSTATE_PAUSE = 2, PLAYSTATE_END = 4;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onStartPlay();

        void onPlayFinish();

        void updatePlayTime(int currentTime, int totalTime);
    }

    /** What the controls ask of the player. */
    public class ControllerCallback {
        /** Seeks to the given second. */
        public void onSeekTo(int seconds) {
            if (mPlayer != null && mPrepared) mPlayer.seekTo(seconds * 1000);
        }

        /** Back pressed in the given play mode: fullscreen returns to the window, the window reports it. */
        public void onBackPressed(int playMode) {
            if (playMode == PLAYMODE_FULLSCREEN) {
                requestPlayMode(PLAYMODE_WINDOW);
            } else if (playMode == PLAYMODE_WINDOW && mCallback != null) {
                mCallback.onClickSmallReturnBtn();
            }
        }
    }

    /** The bar at the bottom: play/pause, progress, time and fullscreen. */
    public class ControllerWindow extends LinearLayout {
        final TextView play, time, fullscreen;
        final SeekBar seekBar;

        ControllerWindow(Context context) {
            super(context);
            setBackgroundColor(0x88000000);
            setGravity(Gravity.CENTER_VERTICAL);
            play = text(context, "播放");
            seekBar = new SeekBar(context);
            seekBar.setMax(1000);
            seekBar.setEnabled(false);
            time = text(context, "00:00/00:00");
            fullscreen = text(context, "全屏");
            addView(play);
            addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(time);
            addView(fullscreen);
            play.setOnClickListener(v -> togglePlay());
            fullscreen.setOnClickListener(v -> requestPlayMode(mPlayMode == PLAYMODE_FULLSCREEN ? PLAYMODE_WINDOW : PLAYMODE_FULLSCREEN));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                }

                public void onStartTrackingTouch(SeekBar s) {
                }

                public void onStopTrackingTouch(SeekBar s) {
                    if (mPlayer != null && mPrepared) mPlayer.seekTo((int) ((long) mPlayer.getDuration() * s.getProgress() / s.getMax()));
                }
            });
        }

        public void setFullscreenGone(boolean gone) {
            fullscreen.setVisibility(gone ? GONE : VISIBLE);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mSurface;
    private final TextView mTitle;
    private final ControllerWindow mControllerWindow;
    private final ControllerCallback mControllerCallback = new ControllerCallback();
    private OnSuperPlayerViewCallback mCallback;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private int mPlayState = PLAYSTATE_END;
    private int mPlayMode = PLAYMODE_WINDOW;
    private int mWindowHeight;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !mPrepared) return;
            int current = mPlayer.getCurrentPosition(), total = mPlayer.getDuration();
            if (total > 0) mControllerWindow.seekBar.setProgress((int) (1000L * current / total));
            mControllerWindow.time.setText(format(current) + "/" + format(total));
            if (mPlayer.isPlaying() && mCallback != null) mCallback.updatePlayTime(current, total);
            mHandler.postDelayed(this, 500);
        }
    };

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mSurface = new SurfaceView(context);
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = text(context, "");
        mTitle.setOnClickListener(v -> mControllerCallback.onBackPressed(mPlayMode));
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mControllerWindow = new ControllerWindow(context);
        addView(mControllerWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setPadding(16, 12, 16, 12);
        return t;
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    public void setCanDragSeekBar(boolean canDrag) {
        mControllerWindow.seekBar.setEnabled(canDrag);
    }

    public ControllerWindow getmControllerWindow() {
        return mControllerWindow;
    }

    public ControllerCallback getmControllerCallback() {
        return mControllerCallback;
    }

    public void playWithModel(SuperPlayerModel model) {
        resetPlayer();
        mTitle.setText(model.title == null ? "" : "‹ " + model.title);
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) mp.setDisplay(mSurface.getHolder());
            mp.start();
            mPlayState = PLAYSTATE_PLAY;
            mControllerWindow.play.setText("暂停");
            if (mCallback != null) mCallback.onStartPlay();
            mHandler.post(mTick);
        });
        player.setOnCompletionListener(mp -> {
            mPlayState = PLAYSTATE_END;
            mControllerWindow.play.setText("播放");
            mHandler.removeCallbacks(mTick);
            if (mCallback != null) mCallback.onPlayFinish();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            mPlayState = PLAYSTATE_END;
            mTitle.setText("播放失败 (" + what + ")");
            return true;
        });
        try {
            player.setDataSource(model.url);
            player.prepareAsync();
        } catch (Exception e) {
            mPlayState = PLAYSTATE_END;
            mTitle.setText("播放失败");
        }
    }

    private void togglePlay() {
        if (mPlayer == null || !mPrepared) return;
        if (mPlayState == PLAYSTATE_PLAY) {
            mPlayer.pause();
            mPlayState = PLAYSTATE_PAUSE;
            mControllerWindow.play.setText("播放");
        } else {
            mPlayer.start();
            mPlayState = PLAYSTATE_PLAY;
            mControllerWindow.play.setText("暂停");
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        }
    }

    /** Returns to playing when the player was playing before onPause. */
    public void onResume() {
        if (mPlayer != null && mPrepared && mPlayState == PLAYSTATE_PLAY && !mPlayer.isPlaying()) mPlayer.start();
    }

    /** Holds the picture without changing the play state, so onResume can go on. */
    public void onPause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) mPlayer.pause();
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
    }

    public void resetPlayer() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPlayState = PLAYSTATE_END;
        mControllerWindow.play.setText("播放");
        mControllerWindow.seekBar.setProgress(0);
        mControllerWindow.time.setText(format(0) + "/" + format(0));
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public void requestPlayMode(int playMode) {
        if (playMode == mPlayMode) return;
        int old = mPlayMode;
        mPlayMode = playMode;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (playMode == PLAYMODE_FULLSCREEN) {
            if (getContext() instanceof Activity) ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (lp != null) {
                mWindowHeight = lp.height;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
            }
            mControllerWindow.fullscreen.setText("退出");
            if (mCallback != null) mCallback.onStartFullScreenPlay();
        } else if (old == PLAYMODE_FULLSCREEN) {
            if (getContext() instanceof Activity) ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (lp != null) {
                lp.height = mWindowHeight;
                setLayoutParams(lp);
            }
            mControllerWindow.fullscreen.setText("全屏");
            if (mCallback != null) mCallback.onStopFullScreenPlay();
        }
        // Float mode here only tells the callback; the Tencent player also moves the video into a
        // floating window of its own.
        if (playMode == PLAYMODE_FLOAT && mCallback != null) mCallback.onStartFloatWindowPlay();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null && mPrepared) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
