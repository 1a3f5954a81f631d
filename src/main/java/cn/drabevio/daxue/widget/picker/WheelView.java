/*
 * Vertical picker that adds one child per adapter item, stacked one itemHeight apart; scrollY
 * decides which row sits in the middle. A drag moves scrollY directly, a fast release hands it to
 * the Scroller through computeScroll, and justify snaps to a row, sets currentItem and tells the
 * listeners. itemHeight comes from onMeasure, so positions are right only after a measure pass.
 */
package cn.drabevio.daxue.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.drabevio.daxue.widget.window.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing visibleItems rows of its adapter's items with the current item in the
 * middle row. A drag or fling scrolls it; it then settles on the nearest item, which becomes the
 * current item and is reported to the changing listeners.
 */
public class WheelView extends ViewGroup {
    private AbstractWheelTextAdapter1 viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Height of the tallest child. It is 0 until measured, and while it is 0 onTouchEvent ignores
     * touches.
     */
    private int itemHeight;
    /**
     * True from the first ACTION_MOVE until justify settles; onLayout does not reset scrollY while
     * it is true.
     */
    private boolean scrolling;
    private float lastY;
    private Scroller scroller;
    private VelocityTracker tracker;
    private int minFlingVelocity;
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        // ViewGroups skip onDraw by default, and the divider lines need it to run.
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height is itemHeight × visibleItems, so a new count needs a new measure.
        requestLayout();
    }

    /**
     * Shows the adapter's items from the first one; no change is reported.
     */
    public void setViewAdapter(AbstractWheelTextAdapter1 adapter) {
        viewAdapter = adapter;
        scroller.forceFinished(true);
        removeAllViews();
        // Every item becomes a child at once, so a large adapter creates as many views.
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            addView(adapter.getItem(i, null, this));
        }
        currentItem = 0;
        scrollTo(0, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Callers should pass a row from 0 to count − 1; justify passes only clamped rows. It scrolls
     * even when the row is unchanged. Listeners get (old, new) only on a change, after currentItem
     * is already set.
     */
    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        scrollTo(0, index * itemHeight);
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // UNSPECIFIED lets each child report its natural height, and the tallest one sets the row
        // height.
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
            itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
        }
        // For example, 40px rows with 5 visible items ask for 200px.
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Item i sits i rows below the middle row, so scrollY = i * itemHeight centres it.
        int top = (b - t - itemHeight) / 2;
        // For example, at 200px tall with 40px rows, top is 80. Item 2 is laid out at 160, and
        // scrollY 80 moves it into the middle row.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top + i * itemHeight, r - l, top + (i + 1) * itemHeight);
        }
        // Re-centres the current item after a layout, but not during a drag or fling, where it
        // would snap the wheel.
        if (!scrolling && scroller.isFinished()) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 选中行的上下分隔线
        int top = getScrollY() + (getHeight() - itemHeight) / 2;
        // The lines follow scrollY, so on screen they stay fixed around the middle row.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || itemHeight == 0) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops scrolling parents from taking over a drag that starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Moving the finger up raises scrollY and shows later items; clamp keeps it
                // between item 0 and the last item.
                scrollTo(0, clamp(getScrollY() + (int) (lastY - event.getY())));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, positive when the finger moves down.
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because a downward finger moves toward a smaller scrollY. The upper
                    // bound is the last item's offset, and justify snaps the end of the fling.
                    scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, clamp(Integer.MAX_VALUE));
                    invalidate();
                } else {
                    // A slow release snaps straight to the nearest row.
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        scrollTo(0, scroller.getCurrY());
        if (scroller.isFinished()) {
            // The fling or snap has ended; justify either starts another snap or commits the row.
            justify();
        } else {
            postInvalidate();
        }
    }

    /**
     * Scrolls to the nearest item, then makes it the current item and ends the scrolling.
     */
    private void justify() {
        // For example, scrollY 130 with 40px rows rounds 3.25 to 3, so the target is 120. A 10px
        // snap starts, and when it finishes computeScroll calls justify again, which now matches
        // and selects item 3.
        int target = clamp(Math.round((float) getScrollY() / itemHeight) * itemHeight);
        if (target != getScrollY()) {
            scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
            invalidate();
            return;
        }
        setCurrentItem(target / itemHeight);
        // Only a gesture that moved reports finished, matching onScrollingStarted; a plain tap
        // reports nothing.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private int clamp(int y) {
        // The range is 0 to (count − 1) × itemHeight. With no children the upper bound is
        // negative, and 0 wins.
        return Math.max(0, Math.min(y, (getChildCount() - 1) * itemHeight));
    }
}
