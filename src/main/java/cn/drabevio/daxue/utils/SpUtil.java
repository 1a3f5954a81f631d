package cn.drabevio.daxue.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.api.Constants;

/**
 * The app's one SharedPreferences store ("userInfo", also read directly by MainPresenter).
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return APP.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static String getsString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Whether the user may not post or comment: HomePresenter stores the server flag as text, "1" = forbidden.
     */
    public static boolean isPushForbidden() {
        return TextUtils.equals("1", getsString(Constants.IS_PUSH_FORBIDDEN, ""));
    }
}
