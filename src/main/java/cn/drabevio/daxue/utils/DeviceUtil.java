/*
 * Reads app and device facts through the application instance and manages the app's cache folders
 * on external storage. The version name and code come from the running package's own PackageInfo.
 * Cache paths are built under the external files directory, and measuring or cleaning them walks
 * the folder tree.
 */
package cn.drabevio.daxue.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.api.Constants;

public class DeviceUtil {

    private static PackageInfo packageInfo() {
        try {
            return APP.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the running app itself, so the checked exception is rethrown
            // unchecked and callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getPackageName() {
        return APP.getInstance().getPackageName();
    }

    /**
     * Settings.Secure.ANDROID_ID: stable per device and app signer, needs no permission.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(APP.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int dp2px(int dp) {
        return ScreenUtil.getInstance(APP.getInstance()).dip2px(dp);
    }

    /**
     * Cache folder <external files>/qydx/<sub> (Constants.CACHE_*); "" gives the root.
     */
    public static File getCachePath(String sub) {
        return new File(CardUtil.getAPPExternalFilesDirPath() + Constants.CACHE_ROOT, sub);
    }

    public static String getCacheSize(File dir) {
        return StringUtil.formatFileSize(sizeOf(dir));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, which then counts as its own length. For
        // example, a folder holding a.jpg of 10 KB and sub/b.jpg of 5 KB totals 15 KB.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    public static void cleanInternalCache(File dir) {
        deleteFilesByDirectory(dir);
    }

    public static void deleteFilesByDirectory(File dir) {
        File[] children = dir.listFiles();
        // A missing path or a plain file gives null from listFiles, so there is nothing to delete.
        if (children == null) return;
        for (File child : children) FileUtil.deleteFile(child.getPath());
    }
}
