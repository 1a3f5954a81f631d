/*
 * Reports whether the device has an active network that is connected right now; having no active
 * network counts as offline.
 */
package cn.drabevio.daxue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.drabevio.daxue.APP;

public class NetUtil {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) APP.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
