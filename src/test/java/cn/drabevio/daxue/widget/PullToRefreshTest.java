/*
 * Each case builds a fresh PullToRefreshMyScrollView in a bare activity, with a listener that
 * appends to the shared calls log, then replays synthetic drags and checks the log. The log is
 * never cleared between show calls, so every assertion checks the running total of all earlier
 * cases.
 */
package cn.drabevio.daxue.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.drabevio.daxue.Screens;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists' pull-to-refresh: a pull past the indicator calls the listener the mode allows, and completing hides it. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final StringBuilder calls = new StringBuilder();
    private PullToRefreshMyScrollView pull;

    /**
     * One drag is a down, a move to the midpoint, a move to the end and an up, all at x 100 with
     * one down time; drag(100, 700) moves through 400 to 700. Screens.pass(300) then runs before
     * the caller's next step.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        Screens.pass(300);
    }

    private void show(PullToRefreshBase.Mode mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pull = new PullToRefreshMyScrollView(activity);
        activity.setContentView(pull);
        pull.setMode(mode);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                calls.append("down ");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                calls.append("up ");
            }
        });
        Screens.pass(100);
    }

    @Test
    public void pullsCallTheListenerTheModeAllows() {
        show(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(100, 700);
        assertEquals("down ", calls.toString());
        pull.onRefreshComplete();
        Screens.pass(500);
        // After onRefreshComplete the view must be scrolled back to 0, with the header fully
        // hidden.
        assertEquals(0, pull.getScrollY());
        // In PULL_FROM_START mode an upward drag must not call the listener, and a 30 px downward
        // drag must stay short of the refresh point, so the log keeps its one entry.
        drag(700, 100);
        drag(100, 130);
        assertEquals("down ", calls.toString());

        show(PullToRefreshBase.Mode.BOTH);
        // The log grows from "down " to "down up ": BOTH mode lets the upward drag reach
        // onPullUpToRefresh.
        drag(700, 100);
        assertEquals("down up ", calls.toString());

        show(PullToRefreshBase.Mode.DISABLED);
        drag(100, 700);
        assertEquals("down up ", calls.toString());
    }
}
