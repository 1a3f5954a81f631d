/*
 * Thin wrappers over android.util.Log that write every message at its level under the one tag.
 */
package cn.drabevio.daxue.utils;

import android.util.Log;

/**
 * App log under one tag.
 */
public class LogUtil {

    private static final String TAG = "qydx";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // String.valueOf writes "null" when the exception carries no message.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
