package cn.drabevio.daxue.utils;

import android.content.Context;
import android.os.StatFs;

public class SDCardUtil {

    /**
     * Free space where downloads go (the app's external files directory), formatted.
     */
    public static String getAvailableExternalMemorySize(Context context) {
        StatFs stat = new StatFs(CardUtil.getAPPExternalFilesDirPath());
        return StringUtil.formatFileSize(stat.getAvailableBytes());
    }
}
