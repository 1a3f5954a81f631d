/*
 * LinearLayout that stacks a header indicator, the view from createRefreshableView and a footer
 * indicator, with negative padding hiding both indicators. onInterceptTouchEvent uses the drag
 * direction and the child's scroll position to decide whether a pull starts. onTouchEvent then
 * moves this layout's scrollY: negative shows the header, positive shows the footer. A release
 * past mIndicatorHeight holds the indicator, sets mRefreshing and calls the listener, and
 * onRefreshComplete animates back to 0 and restores the texts.
 */
package cn.drabevio.daxue.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical layout around a scrollable view T with a hidden header above and footer below. A drag
 * down while T is at its top (or up while at its bottom, in Mode.BOTH) pulls the indicator into
 * view; released past its height it stays shown and the listener is called, until
 * onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED allows no pull, PULL_FROM_START allows only the header, and BOTH also allows the
     * footer.
     */
    public enum Mode {DISABLED, PULL_FROM_START, BOTH}

    public interface OnRefreshListener2<V extends View> {
        /** Pulled down at the top: reload from the first page. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pulled up at the bottom: load the next page. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The content moves half the finger's distance; for example, a 240px drag scrolls 120px.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final ProgressBar mHeaderProgress;
    private final ProgressBar mFooterProgress;
    /**
     * 60dp: both each indicator's height and the pull distance needed to start a refresh.
     */
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    /**
     * While true, every touch is ignored, so no second pull starts until onRefreshComplete.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Set when a drag starts, true for the header and false for the footer. It chooses the clamp,
     * the text and the listener call.
     */
    private boolean mPullFromStart;
    private float mInitialY;
    private float mInitialX;
    /**
     * Kept so that a new scroll animation can cancel the running one.
     */
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderProgress = new ProgressBar(context);
        mFooterProgress = new ProgressBar(context);
        mHeaderText = new TextView(context);
        mFooterText = new TextView(context);
        // -1 appends, so the header, content and footer are added in that order through
        // LinearLayout's own addView.
        super.addView(indicator(mHeaderProgress, mHeaderText), -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Runs inside this constructor, before a subclass's field initialisers, so an override can
        // rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the content all the space left after the indicators.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(indicator(mFooterProgress, mFooterText), -1, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Both indicators sit outside the visible area until pulled in.
        setPadding(0, -mIndicatorHeight, 0, -mIndicatorHeight);
        resetIndicators();
    }

    private LinearLayout indicator(ProgressBar progress, TextView text) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        // For example, a 60dp indicator gets a 30dp spinner and 10dp of space before the text.
        int size = mIndicatorHeight / 2;
        layout.addView(progress, new LayoutParams(size, size));
        text.setPadding(size / 3, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Checked on every touch event, so it applies from the next one.
     */
    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Ends a refresh or load: hides the indicator again. */
    public final void onRefreshComplete() {
        // Clearing the flag re-enables touches. The scroll back runs over 200ms, while the texts
        // reset at once.
        mRefreshing = false;
        smoothScrollTo(0);
        resetIndicators();
    }

    private void resetIndicators() {
        mHeaderText.setText("下拉刷新");
        mFooterText.setText("上拉加载更多");
        mHeaderProgress.setVisibility(View.INVISIBLE);
        mFooterProgress.setVisibility(View.INVISIBLE);
    }

    private boolean isReadyForPullStart() {
        return mMode != Mode.DISABLED && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull is intercepted while disabled or refreshing, so the child keeps all touches.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // For example, with a 16px slop, dy 30 and dx 10 start a drag, while dy 30 and dx
                // 40 stay with the child as a sideways move.
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mInitialX)) {
                    if (dy > 0 && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullFromStart = true;
                    } else if (dy < 0 && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullFromStart = false;
                    }
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                // A down that lands here rather than on the child is kept only if some pull is
                // possible.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                // A drag that was not started through interception decides its direction here.
                if (!mBeingDragged) {
                    // A touch that started on no child: decide the direction here.
                    return onInterceptTouchEvent(ev);
                }
                // For example, a 120px pull down gives -60, and a negative scrollY shows the
                // header above.
                int offset = Math.round((mInitialY - ev.getY()) / FRICTION);
                // Moving back past the start clamps to 0 instead of revealing the other indicator.
                offset = mPullFromStart ? Math.min(offset, 0) : Math.max(offset, 0);
                scrollTo(0, offset);
                boolean past = Math.abs(offset) >= mIndicatorHeight;
                if (mPullFromStart) {
                    mHeaderText.setText(past ? "释放立即刷新" : "下拉刷新");
                } else {
                    mFooterText.setText(past ? "释放加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                // Only a real release at or past the threshold refreshes; a cancel or a short pull
                // springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= mIndicatorHeight) {
                    startRefreshing();
                } else {
                    smoothScrollTo(0);
                }
                return true;
        }
        return false;
    }

    private void startRefreshing() {
        mRefreshing = true;
        // Scrolls to exactly one indicator height, so the whole indicator stays in view while the
        // listener works.
        if (mPullFromStart) {
            mHeaderText.setText("正在刷新...");
            mHeaderProgress.setVisibility(View.VISIBLE);
            smoothScrollTo(-mIndicatorHeight);
        } else {
            mFooterText.setText("正在加载...");
            mFooterProgress.setVisibility(View.VISIBLE);
            smoothScrollTo(mIndicatorHeight);
        }
        // Called after mRefreshing is set, so a listener that calls onRefreshComplete at once
        // undoes the refresh state.
        if (mListener != null) {
            if (mPullFromStart) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling the old animator keeps two animations from moving scrollY at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
