/*
 * Every public method leads into show. Resource ids are first resolved to text, and the error
 * variants show the same short toast as showShort.
 */
package cn.drabevio.daxue.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.drabevio.daxue.APP;

/**
 * Toasts from any thread: each one is posted to the main looper.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so show can post from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        showShort(APP.getInstance().getString(resId));
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShortError(String msg) {
        showShort(msg);
    }

    public static void showShortError(int resId) {
        showShort(resId);
    }

    private static void show(final String msg, final int duration) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Built with the application context, so the toast does not hold on to an
                // activity.
                Toast.makeText(APP.getInstance(), msg, duration).show();
            }
        });
    }
}
