/*
 * A lazily created singleton that holds the application's display metrics, used for the screen
 * width and for dp-to-pixel conversion.
 */
package cn.drabevio.daxue.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static ScreenUtil instance;
    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        // Takes the metrics through the application context, so the singleton keeps no reference
        // to the caller's activity.
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized ScreenUtil getInstance(Context context) {
        if (instance == null) instance = new ScreenUtil(context);
        return instance;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * metrics.density + 0.5f);
    }
}
