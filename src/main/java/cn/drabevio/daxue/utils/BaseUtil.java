package cn.drabevio.daxue.utils;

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
