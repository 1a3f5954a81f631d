/*
 * Scrolling comment overlay built on DanmakuView that prepares with an empty parser and fills
 * itself with generated text at runtime. Every constructor runs init, which registers a draw
 * callback and calls prepare; the prepared callback starts playback and creates a background
 * HandlerThread with a DanmuHandler on its looper. toggle(true) posts MSG_SEND_DANMU, and each
 * handled message adds one right-to-left comment and schedules the next, so the loop keeps running
 * until toggle(false) removes the pending message. toggle depends on mDanmuHandler, which exists
 * only after prepared has run and is cleared by release, which also quits the thread.
 */
package cn.drabevio.daxue.modules.study.play.tencent.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import cn.drabevio.daxue.modules.study.play.tencent.utils.DensityUtil;

import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕
 *
 */

public class DanmuView extends DanmakuView {
    private Context mContext;
    private DanmakuContext mDanmakuContext;
    /**
     * parse returns an empty Danmakus, so nothing is preloaded and every comment shown comes from
     * addDanmaku.
     */
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }

    };
    private HandlerThread mHandlerThread;
    private DanmuHandler mDanmuHandler;
    /**
     * Set true when the engine is prepared and false on release.
     */
    private boolean mShowDanmu;


    public DanmuView(Context context) {
        super(context);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
         mContext=context;
        enableDanmakuDrawingCache(true);
        setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Playback is started before the handler thread is created, so comments are added
                // only to a running view.
                mShowDanmu = true;
                DanmuView.this.start();
                generateDanmaku();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {
            }
        });
        mDanmakuContext = DanmakuContext.create();
        // prepare leads to the prepared callback above once the engine is ready.
        prepare(mParser, mDanmakuContext);
    }

    @Override
    public void release() {
        super.release();
        mShowDanmu = false;
        // All queued messages are removed before the thread quits, so no pending send runs after
        // release; nulling both fields lets a later prepared call build fresh ones.
        if (mDanmuHandler != null) {
            mDanmuHandler.removeCallbacksAndMessages(null);
            mDanmuHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * 生成弹幕
     */
    private void generateDanmaku() {
        // A new thread and handler are created on each prepared call.
        mHandlerThread = new HandlerThread("Danmu");
        mHandlerThread.start();
        mDanmuHandler = new DanmuHandler(mHandlerThread.getLooper());
    }

    private void addDanmaku(String content, boolean islive) {
        // The factory can return null, which the next check guards; TYPE_SCROLL_RL makes the text
        // travel right to left.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null) {
            danmaku.text = content;
            danmaku.padding = 5;
            danmaku.textSize = DensityUtil.sp2px(mContext, 20f);
            danmaku.textColor = Color.WHITE;
            // Stamping the comment with the current playback time makes it appear right away
            // rather than at a later position.
            danmaku.setTime(getCurrentTime());
            // Live comments get a green border to set them apart.
            if (islive) {
                danmaku.borderColor = Color.GREEN;
            }
            addDanmaku(danmaku);
        }
    }

    /**
     * 是否显示弹幕
     *
     * @param show
     */
    public void toggle(boolean show) {
        // The send loop is self-rescheduling, so removing the one pending message is enough to
        // stop it.
        if (show) {
            mDanmuHandler.sendEmptyMessageAtTime(DanmuHandler.MSG_SEND_DANMU, 100);
        } else {
            mDanmuHandler.removeMessages(DanmuHandler.MSG_SEND_DANMU);
        }
    }

    public class DanmuHandler extends Handler {
        public static final int MSG_SEND_DANMU = 1001;

        public DanmuHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread: after one comment is added, the next is scheduled after a
            // random 0 to 999 ms delay, for example 420 ms when nextInt returns 420.
            if (msg.what == MSG_SEND_DANMU) {
                sendDanmu();
                int sleepTime = new Random().nextInt(1000);
                sendEmptyMessageDelayed(MSG_SEND_DANMU, sleepTime);
            }
        }

        private void sendDanmu() {
                // The random number 0 to 299 is written twice, so 57 gives "弹幕5757".
                int num = new Random().nextInt(300);
                String content = "弹幕" + num + num;
                addDanmaku(content, false);
        }
    }
}
