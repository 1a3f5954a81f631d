/*
 * Drops repeat taps: a click reaches onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click that got through.
 */
package cn.drabevio.daxue.listener;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater than the delay and dropped clicks leave lastClickTime
        // unchanged, so after a pass at 5000 ms, a click at 6000 is dropped and 6001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
