/*
 * Collapsible-header container: a vertical LinearLayout whose first child is a header that scrolls
 * away by its height minus a configured tab offset, above a ViewPager whose current page holds a
 * RecyclerView, possibly inside a PullRefreshLoadLayout. onMeasure makes the layout taller by that
 * collapse distance, and dispatchTouchEvent watches every gesture. It locks each gesture to
 * vertical or horizontal, then either moves this layout through the clamped scrollBy/scrollTo or
 * lets the inner list scroll by toggling its layout manager's scroll flag. On release a Scroller
 * fling is started and advanced in computeScroll; once the header is fully collapsed, an upward
 * fling's remaining velocity is handed to the inner list. A listener hears every scrollTo with the
 * clamped offset, the maximum and the current direction.
 */
package cn.drabevio.daxue.widget.sticky;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.widget.pull.PullRefreshLoadLayout;
import cn.drabevio.daxue.widget.recycler.manager.CrashLinearLayoutManager;

public class StickyLayout extends LinearLayout {

    private final String TAG = StickyLayout.class.getSimpleName();
    /**
     * scrollFling reads this on UP before it is released, and returns early if it is null.
     */
    private VelocityTracker tracker;
    /**
     * Drives release flings; its position is treated as the layout's absolute scrollY, except in
     * the downward branch of computeScroll, which uses per-frame differences.
     */
    private Scroller scroller;

    private OnStickyChangeListener onStickyChangeListener;
    private View head;
    private ViewPager pager;

    /**
     * Vertical distance of the latest MOVE from the previous event, negative when the finger moves
     * up; e.g. y 500 then 480 gives -20, which scrollBy(0, 20) turns into collapsing the header by
     * 20 px.
     */
    private int rangeY;
    /**
     * Direction of the last move once the gesture is locked vertical; both are false after DOWN,
     * and they are read again on UP and by computeScroll to choose the fling branch.
     */
    private boolean isUp, isDown;

    /**
     * Scroller position at the previous computeScroll frame, so the downward branch can move by
     * the per-frame difference.
     */
    private int lastScrollerY;
    /**
     * Fully expanded offset; scrollBy and scrollTo clamp every target into minY..maxY.
     */
    private int minY = 0;
    /**
     * Scroll distance at which the header counts as collapsed: header height minus tabOffset,
     * recomputed in every onMeasure and left at 0 until a first child exists.
     */
    private int maxY;
    /**
     * Pixels kept visible at the bottom of the header when collapsed, read from the first
     * attribute of the StickyLayout styleable.
     */
    private int tabOffset;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here; orientation is forced vertical because the
     * measurement and all scrolling work on the Y axis.
     */
    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        //解析自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StickyLayout);
        try {
            // getDimension converts the attribute to pixels; it is 0 when unset, in which case the
            // whole header collapses.
            tabOffset = (int) ta.getDimension(0, 0);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header is measured alone and first because maxY depends on its height and must be
        // known before the height spec for super is built.
        head = getChildAt(0);
        if (head != null) {
            // Passing 0 as the parent height spec means UNSPECIFIED, so the header takes its
            // natural height.
            measureChildWithMargins(head, widthMeasureSpec, 0, 0, 0);
            maxY = head.getMeasuredHeight() - tabOffset;
        }
        // The layout is made exactly maxY taller than its parent offers so the content still fills
        // the view once scrolled by maxY; e.g. a 1000 px view with a 400 px header and 100 px
        // tabOffset gets maxY 300 and is measured 1300 px tall.
        int heightMeasureSpecDefault = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecDefault);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first ViewPager child is wired up; the loop stops after it.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            if (child instanceof ViewPager) {
                pager = (ViewPager) child;
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // On a page change while the header is not fully collapsed, the newly
                        // selected page's list is scrolled back to item 0; when the header is
                        // collapsed, the page keeps its position.
                        if (getScrollY() != maxY)
                            scrollPagerSubTop(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                break;
            }
        }
        super.onFinishInflate();
    }

    /* 滑动处理 */
    private boolean isPullHorizontal, isPullVertical, isPullPagerSub, isPullAlreadyVertical;

    /**
     * The method always passes the event on and returns true regardless of the children's result,
     * so this layout sees the whole gesture even when no child consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // headerHeight is the scroll offset at the start of this event, not a measured height; the
        // comparisons with maxY and 0 below keep using it even after scrollBy changes the offset.
        int headerHeight = getScrollY();
        acquireVelocityTracker();
        VelocityTracker verTracker = tracker;
        verTracker.addMovement(event);
        boolean pullDownCancel = false;
        switch (event.getAction()) {
            // DOWN resets every per-gesture flag and anchor, stops a running fling so the finger
            // catches the content, and re-enables the inner-list scrolling and pager paging that
            // the previous gesture may have switched off.
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                isDown = false;
                rangeY = 0;
                isPullPagerSub = false;
                isPullVertical = false;
                isPullHorizontal = false;
                isPullAlreadyVertical = false;
                pressX = (int) event.getX();
                pressY = (int) event.getY();
                moveCountY = 0;
                moveCountX = 0;
                downX = (int) event.getX();
                downY = (int) event.getY();
                if (scroller != null) {
                    scroller.forceFinished(true);
                }
                pagerSubRecyclerScrollEnable(true);
                if (pager instanceof StickyViewPager)
                    ((StickyViewPager) pager).setNoScroll(false);
                break;
            // pullDownCancel marks that the header is not fully collapsed at release.
            case MotionEvent.ACTION_UP:
                if (headerHeight != maxY) {
                    pullDownCancel = true;
                } else {
                    pullDownCancel = false;
                }

                // A fling runs only for a vertical gesture with no pull-to-refresh offset: an
                // upward one only while the header can still collapse, and a downward one whenever
                // the last move went down.
                if (isPullVertical && !isPullPagerSub) {
                    if (isUp && !isDown && pullDownCancel) {
                        scrollFling();
                    }
                    if (isDown && !isUp) {
                        scrollFling();
                    }
                }
                // isPagerSubPull also resets the inner list's scroll flag as a side effect.
                boolean notPagerSubPull = !isPagerSubPull();
                // When the header was not collapsed during a vertical drag without a pull offset,
                // the event is rewritten so the children receive CANCEL instead of UP.
                event.setAction((pullDownCancel && notPagerSubPull && isPullVertical && !isPullPagerSub) ? MotionEvent.ACTION_CANCEL : event.getAction());
                recycleVelocityTracker();
                break;
            // downX/downY are overwritten on each MOVE, so rangeY is the step since the previous
            // event, while pressX/pressY keep the DOWN point for the direction lock.
            case MotionEvent.ACTION_MOVE:
                currX = (int) event.getX();
                downX = currX;
                currY = (int) event.getY();
                rangeY = currY - downY;
                downY = currY;
                isPullPagerSub = isPagerSubPull();
                // A direction is decided only while none is set, by comparing total travel from
                // the press point: vertical when |dy| exceeds |dx|, horizontal when |dx| exceeds
                // |dy|; a tie such as 5 and 5 leaves both unset until the next MOVE.
                if (!isPullHorizontal && !isPullVertical && !isPullPagerSub) {
                    moveCountX = (int) Math.abs(event.getX() - pressX);
                    moveCountY = (int) Math.abs(event.getY() - pressY);
                    if (!isPullVertical)
                        isPullVertical = (moveCountY > 0) && moveCountX < moveCountY;
                    if (!isPullAlreadyVertical && isPullVertical)
                        isPullAlreadyVertical = true;
                    if (!isPullHorizontal)
                        isPullHorizontal = (moveCountX > 0) && moveCountX > moveCountY;
                }
                // Once the gesture is vertical, paging of a StickyViewPager stays off until the
                // next DOWN.
                if (isPullAlreadyVertical) {
                    if (pager instanceof StickyViewPager)
                        ((StickyViewPager) pager).setNoScroll(true);
                }
                // This layout takes part when the gesture is vertical, a pull offset exists, or
                // the header is already collapsed; otherwise, e.g. for a horizontal swipe over a
                // partly expanded header, the inner list is locked.
                if (isPullPagerSub || isPullAlreadyVertical || headerHeight == maxY) {
                    if (isPullAlreadyVertical) {
                        isUp = rangeY < 0;
                        isDown = rangeY > 0;
                    }
                    // With a pull offset present, the inner layout handles the move. Otherwise
                    // scrollBy(0, -rangeY) turns finger motion into scroll offset: moving up 20 px
                    // gives rangeY -20 and collapses the header by 20, clamped to maxY.
                    if (!isPullPagerSub) {
                        // pagerSub已经无法再向上或者向下滚动时，将上下滑动直接交给StickLayout滑动
                        if (isUp && isPagerSubTop() && headerHeight != maxY) {
                            // The inner list is locked while the header moves, so the same step
                            // does not also scroll the list.
                            pagerSubRecyclerScrollEnable(false);
                            scrollBy(0, -rangeY);
                        } else if (isDown && isPagerSubTop() && headerHeight != 0) {
                            pagerSubRecyclerScrollEnable(false);
                            scrollBy(0, -rangeY);
                        } else {
                            // When the header is at its limit for this direction or the list is
                            // not at its top, the list scrolls instead.
                            pagerSubRecyclerScrollEnable(true);
                        }
                    }

                } else {
                    pagerSubRecyclerScrollEnable(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // The possibly rewritten event still reaches the children.
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Nulling the field makes the next acquire obtain a fresh tracker, and makes a repeated call a
     * no-op.
     */
    private void recycleVelocityTracker() {
        if (tracker == null) {
            return;
        }
        tracker.clear();
        tracker.recycle();
        tracker = null;
    }

    /**
     * One tracker is kept per gesture and released on UP or CANCEL.
     */
    private void acquireVelocityTracker() {
        if (tracker != null) {
            return;
        }
        tracker = VelocityTracker.obtain();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A gesture cut off by detaching would otherwise keep its tracker.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    /**
     * Starts a fling from the current offset using the gesture's velocity; nothing happens while
     * the header is fully expanded at offset 0.
     */
    private void scrollFling() {
        if (scroller == null || tracker == null) return;
        if (getScrollY() != 0) {
            // Velocity is in px per second, capped at the platform's maximum fling velocity.
            tracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
            // The sign is flipped because a finger moving up, with negative velocity, must
            // increase scrollY, and the speed is cut to two thirds in integer arithmetic; e.g.
            // -1500 px/s becomes 1000. The bounds are left open because scrollTo clamps every
            // step.
            scroller.fling(0, getScrollY(), 0, (int) (-tracker.getYVelocity()) * 2 / 3, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            // One step is computed immediately so lastScrollerY has a starting value for the
            // deltas in computeScroll, and invalidate schedules the first frame.
            scroller.computeScrollOffset();
            lastScrollerY = scroller.getCurrY();
            invalidate();
        }
    }

    /**
     * Advances the fling once per drawn frame; the branch follows the direction of the gesture's
     * last move, not the sign of the fling.
     */
    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        final int currY = scroller.getCurrY();
        if (isUp) {
            // Upward: once collapsed, the rest of the fling goes to the page's RecyclerView and
            // this scroller stops; before that, the header follows the scroller's absolute
            // position, clamped by scrollTo.
            if (getScrollY() == maxY) {
                pagerSubComputeScroll(currY);
                scroller.forceFinished(true);
                return;
            }
            scrollTo(0, currY);
        }
        if (isDown) {
            // Downward: the header moves only while the inner list reports its top, by the change
            // since the previous frame rather than to the scroller's absolute value, so frames
            // spent while the list was not at its top are not made up in one jump; it stops at
            // minY.
            if (isPagerSubTop()) {
                int direction = currY - lastScrollerY;
                scrollTo(0, getScrollY() + direction);
                if (getScrollY() <= minY) {
                    scroller.forceFinished(true);
                    return;
                }
            }
            // invalidate keeps frames coming even while the list is not yet at its top and the
            // header stays still.
            invalidate();
        }
        lastScrollerY = currY;
    }

    /**
     * Clamps the target offset into minY..maxY before delegating; e.g. at 280 with maxY 300,
     * scrollBy(0, 50) moves only 20. View.scrollBy goes through scrollTo, so the listener fires
     * here too.
     */
    @Override
    public void scrollBy(int x, int y) {
        int headerHeight = getScrollY();
        int nextScrollBy = headerHeight + y;
        if (nextScrollBy >= maxY) {
            nextScrollBy = maxY;
        } else if (nextScrollBy <= minY) {
            nextScrollBy = minY;
        }
        super.scrollBy(x, nextScrollBy - headerHeight);
    }

    /**
     * Every call reports the clamped offset, maxY and the current isUp to the listener before
     * scrolling, including a call that ends up not moving.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxY) {
            y = maxY;
        } else if (y <= minY) {
            y = minY;
        }
        if (onStickyChangeListener != null) {
            onStickyChangeListener.onScroll(y, maxY, isUp);
        }
        super.scrollTo(x, y);
    }

    /**
     * 判断pager中的子view是否是上下滑动的
     */
    private boolean isPagerSubPull() {
        // The page counts as pulling only when it is a PullRefreshLoadLayout displaced from rest;
        // the inner list's scroll flag is set to match on every call, so each call from
        // dispatchTouchEvent also locks or unlocks the list.
        if (pager == null) return false;
        int pagerCurrent = pager.getCurrentItem();
        // The page is taken as the pager child at the index of the current item; the other page
        // lookups below do the same.
        View pagerSub = pager.getChildAt(pagerCurrent);
        if (pagerSub == null) return false;
        boolean isPullPagerSub = false;
        if (pagerSub instanceof PullRefreshLoadLayout) {
            if (((PullRefreshLoadLayout) pagerSub).getScrollY() != 0) {
                isPullPagerSub = true;
            }
        }
        if (isPullPagerSub) {
            pagerSubRecyclerScrollEnable(false);
        } else {
            pagerSubRecyclerScrollEnable(true);
        }
        return isPullPagerSub;
    }

    /**
     * 判断pager中的子view是否处在顶部
     */
    private boolean isPagerSubTop() {
        if (pager == null) {
            return false;
        }
        int pagerCurrent = pager.getCurrentItem();
        View pagerSub = pager.getChildAt(pagerCurrent);
        if (pagerSub == null) {
            return false;
        }
        boolean isTop = false;
        // Only a RecyclerView directly inside the PullRefreshLoadLayout is searched for; if none
        // is found, isRecyclerTop returns false.
        if (pagerSub instanceof PullRefreshLoadLayout) {
            PullRefreshLoadLayout pagerSubPullTemp = (PullRefreshLoadLayout) pagerSub;
            RecyclerView pagerSubView = null;
            for (int i = 0; i < pagerSubPullTemp.getChildCount(); i++) {
                View childTemp = pagerSubPullTemp.getChildAt(i);
                if (childTemp instanceof RecyclerView) {
                    pagerSubView = (RecyclerView) childTemp;
                    break;
                }
            }
            isTop = isRecyclerTop(pagerSubView);
        } else if (pagerSub instanceof RelativeLayout) {
            isTop = true;
        } else if (pagerSub instanceof RecyclerView) {
            isTop = isRecyclerTop((RecyclerView) pagerSub);
        }
        return isTop;
    }

    /**
     * Jumps to item 0 of the RecyclerView in the child at position, found either directly or
     * inside a PullRefreshLoadLayout; other page types are left alone.
     */
    public void scrollPagerSubTop(int position) {
        if (pager == null) {
            return;
        }
        View currentView = pager.getChildAt(position);
        if (currentView == null) {
            return;
        }
        if (currentView instanceof PullRefreshLoadLayout) {
            PullRefreshLoadLayout viewPull = (PullRefreshLoadLayout) currentView;
            for (int i = 0; i < viewPull.getChildCount(); i++) {
                View temp = viewPull.getChildAt(i);
                if (temp instanceof RecyclerView) {
                    RecyclerView pagerSubView = (RecyclerView) temp;
                    pagerSubView.scrollToPosition(0);
                    break;
                }
            }
        } else if (currentView instanceof RecyclerView) {
            RecyclerView pagerSubView = (RecyclerView) currentView;
            pagerSubView.scrollToPosition(0);
        }
    }

    /**
     * A list counts as at its top only if it has laid-out children, cannot scroll further up and
     * has item 0 as its first visible item; an empty list reports false, so dragging cannot move
     * the header over it.
     */
    private boolean isRecyclerTop(RecyclerView pagerSubView) {
        if (pagerSubView == null) {
            return false;
        }
        if (pagerSubView.getChildCount() == 0) {
            return false;
        }
        if (pagerSubView.canScrollVertically(-1)) {
            return false;
        }
        RecyclerView.LayoutManager pagerSubManager = pagerSubView.getLayoutManager();
        if (pagerSubManager == null) {
            return false;
        }
        // GridLayoutManager is checked before its parent class LinearLayoutManager; both answer
        // with findFirstVisibleItemPosition.
        if (pagerSubManager instanceof GridLayoutManager) {
            GridLayoutManager pagerSubGridManager = ((GridLayoutManager) pagerSubManager);
            return pagerSubGridManager.findFirstVisibleItemPosition() == 0;
        } else if (pagerSubManager instanceof LinearLayoutManager) {
            LinearLayoutManager pagerSubLinearManager = ((LinearLayoutManager) pagerSubManager);
            return pagerSubLinearManager.findFirstVisibleItemPosition() == 0;
        } else {
            // For staggered grids, only the first span's first visible position is compared with
            // 0.
            StaggeredGridLayoutManager pagerSubStaggerManager = ((StaggeredGridLayoutManager) pagerSubManager);
            int[] positions = new int[pagerSubStaggerManager.getSpanCount()];
            pagerSubStaggerManager.findFirstVisibleItemPositions(positions);
            return positions[0] == 0;
        }
    }

    /**
     * Coordinates of the previous touch event, updated on each MOVE.
     */
    private int downX;
    private int downY;
    /**
     * Coordinates of the current MOVE.
     */
    private int currX;
    private int currY;
    /**
     * Absolute travel from the press point, which feeds the direction lock.
     */
    private int moveCountX;
    private int moveCountY;
    /**
     * Coordinates of the DOWN event.
     */
    private int pressX;
    private int pressY;

    /**
     * Hands the rest of an upward fling to the page's list, but only when the header is collapsed
     * and the page is itself a RecyclerView; a list inside a PullRefreshLoadLayout receives
     * nothing.
     */
    private void pagerSubComputeScroll(int currY) {
        if (pager == null) return;
        if (scroller == null) return;
        if (getScrollY() != maxY) return;
        View currentView = pager.getChildAt(pager.getCurrentItem());
        if (currentView == null) return;
        if (!(currentView instanceof RecyclerView)) return;
        RecyclerView pagerSubView = (RecyclerView) currentView;
        if (pagerSubView == null) return;
        // Remaining distance and time are passed for the fallback below ICE_CREAM_SANDWICH; on
        // newer platforms the scroller's current speed is used.
        int currVelocity = getScrollerVelocity(scroller.getFinalY() - currY, scroller.getDuration() - scroller.timePassed());
        pagerSubView.fling(0, currVelocity);
    }

    /**
     * Locks or unlocks the current page's RecyclerView, found directly or inside a
     * PullRefreshLoadLayout, through its CrashLinearLayoutManager; with any other layout manager
     * the call does nothing, so the touch handling cannot hold that list still.
     */
    private void pagerSubRecyclerScrollEnable(boolean scrollEnable) {
        if (pager == null) return;
        View currentView = pager.getChildAt(pager.getCurrentItem());
        if (currentView == null) return;
        if (currentView instanceof PullRefreshLoadLayout) {
            PullRefreshLoadLayout pagerSubPullTemp = (PullRefreshLoadLayout) currentView;
            RecyclerView pagerSubView = null;
            for (int i = 0; i < pagerSubPullTemp.getChildCount(); i++) {
                View childTemp = pagerSubPullTemp.getChildAt(i);
                if (childTemp instanceof RecyclerView) {
                    pagerSubView = (RecyclerView) childTemp;
                    break;
                }
            }
            if (pagerSubView == null) return;
            CrashLinearLayoutManager pagerSubLinearLayoutManager = pagerSubView.getLayoutManager() instanceof CrashLinearLayoutManager ? (CrashLinearLayoutManager) pagerSubView.getLayoutManager() : null;
            if (pagerSubLinearLayoutManager == null) return;
            pagerSubLinearLayoutManager.setScrollEnabled(scrollEnable);
        } else if (currentView instanceof RecyclerView) {
            RecyclerView pagerSubView = (RecyclerView) currentView;
            if (pagerSubView == null) return;
            CrashLinearLayoutManager pagerSubLinearLayoutManager = pagerSubView.getLayoutManager() instanceof CrashLinearLayoutManager ? (CrashLinearLayoutManager) pagerSubView.getLayoutManager() : null;
            if (pagerSubLinearLayoutManager == null) return;
            pagerSubLinearLayoutManager.setScrollEnabled(scrollEnable);
        }
    }

    /**
     * From ICE_CREAM_SANDWICH on this returns the scroller's current speed; below that, it divides
     * the given distance by the given duration.
     */
    private int getScrollerVelocity(int distance, int duration) {
        if (scroller == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) scroller.getCurrVelocity();
        } else {
            return distance / duration;
        }
    }

    public void setOnStickyChangeListener(OnStickyChangeListener onStickyChangeListener) {
        this.onStickyChangeListener = onStickyChangeListener;
    }

    /**
     * True when scrolled to maxY, leaving only the bottom tabOffset pixels of the header visible.
     */
    public boolean isHeadFloat() {
        return getScrollY() == maxY;
    }

    /**
     * && binds tighter than ||, so this is true when no direction has been locked since the last
     * DOWN, or whenever the header is collapsed.
     */
    public boolean canScrollViewPager() {
        return !isPullVertical && !isPullAlreadyVertical && !isPullHorizontal || getScrollY() == maxY;
    }
}
