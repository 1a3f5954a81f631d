// Stand-in for DanmakuFlameMaster's DanmakuView: draws comments scrolling right to left from the time each is stamped with.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    /** Time a comment takes to cross the view. */
    private static final long DURATION = 4000;
    private static final int LINES = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> mItems = new ArrayList<>();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback mCallback;
    private long mStartTime;
    private boolean mStarted;
    private int mNextLine;

    /**
     * Frames are timed by a main-thread handler every 16 ms, whereas the library times them on a
     * handler thread of its own.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            mTimer.currMillisecond = getCurrentTime();
            if (mCallback != null) mCallback.updateTimer(mTimer);
            invalidate();
            mHandler.postDelayed(this, 16);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // Only turns on the View's own drawing cache, whereas the library's option caches the
        // comments it has drawn.
        setDrawingCacheEnabled(enable);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Loads the parser's comments, then tells the callback it is prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        // The context argument is ignored, so none of its settings apply, whereas the library
        // takes its display settings from it.
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus != null) {
            for (BaseDanmaku d : danmakus.getCollection()) addDanmaku(d);
        }
        mHandler.post(() -> {
            if (mCallback != null) mCallback.prepared();
        });
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mStarted = true;
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    public long getCurrentTime() {
        return mStarted ? SystemClock.uptimeMillis() - mStartTime : 0;
    }

    /** May be called from any thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (mItems) {
            // Rows are handed out in turn over five, with no check for overlap, unlike the
            // library's layout.
            danmaku.line = mNextLine++ % LINES;
            mItems.add(danmaku);
        }
    }

    public void release() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mItems) {
            mItems.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        int width = getWidth();
        List<BaseDanmaku> shown = new ArrayList<>();
        boolean finished = false;
        synchronized (mItems) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                BaseDanmaku d = mItems.get(i);
                long elapsed = now - d.getTime();
                if (elapsed < 0) continue;
                if (elapsed > DURATION) {
                    mItems.remove(i);
                    finished = true;
                    continue;
                }
                mPaint.setTextSize(d.textSize > 0 ? d.textSize : 40);
                float textWidth = mPaint.measureText(d.text.toString()) + 2 * d.padding;
                float x = width - (width + textWidth) * elapsed / DURATION;
                float top = d.line * (mPaint.getTextSize() + 2 * d.padding + 8);
                if (d.borderColor != 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(d.borderColor);
                    canvas.drawRect(x, top, x + textWidth, top + mPaint.getTextSize() + 2 * d.padding, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(d.textColor);
                canvas.drawText(d.text.toString(), x + d.padding, top + d.padding - mPaint.ascent(), mPaint);
                if (!d.shown) {
                    d.shown = true;
                    shown.add(d);
                }
            }
            finished &= mItems.isEmpty();
        }
        if (mCallback != null) {
            for (BaseDanmaku d : shown) mCallback.danmakuShown(d);
            if (finished && mStarted) mCallback.drawingFinished();
        }
    }
}
