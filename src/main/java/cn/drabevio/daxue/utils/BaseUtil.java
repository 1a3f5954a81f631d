package cn.drabevio.daxue.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

public class BaseUtil {

    private static long lastClickTime;
    private static long lastShowLoginTime;

    /**
     * True when this click comes within ms of the last accepted one (the click is then dropped).
     */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < ms) return true;
        lastClickTime = now;
        return false;
    }

    /**
     * True when the login screen was already launched within ms; otherwise records this launch.
     */
    public static synchronized boolean isFastShowLogin(long ms) {
        long now = System.currentTimeMillis();
        if (now - lastShowLoginTime < ms) return true;
        lastShowLoginTime = now;
        return false;
    }

    /**
     * Registers a receiver for the app's own broadcasts; from Android 13 on it is not exported.
     */
    public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
