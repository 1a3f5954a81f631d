package cn.drabevio.daxue.utils;

import java.io.File;

import cn.drabevio.daxue.APP;

public class CardUtil {

    /**
     * The app's external files directory, ending with a separator (callers append "qydx/...").
     */
    public static String getAPPExternalFilesDirPath() {
        return APP.getInstance().getExternalFilesDir(null).toString() + File.separator;
    }
}
