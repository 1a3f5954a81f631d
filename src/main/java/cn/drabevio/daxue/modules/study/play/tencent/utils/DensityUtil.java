/*
 * Converts dp and sp to whole pixels using the display density, rounding by adding 0.5 before
 * truncating, and reads the screen's pixel size as floats.
 */
package cn.drabevio.daxue.modules.study.play.tencent.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕宽高
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // At density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getWidthInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static float getHeightInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
