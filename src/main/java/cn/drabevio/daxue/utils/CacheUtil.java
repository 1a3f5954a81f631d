package cn.drabevio.daxue.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.drabevio.daxue.api.Constants;

/**
 * Disk cache of response JSON by request URL, in the "http" cache folder (one file per URL md5).
 */
public class CacheUtil {

    private static final CacheUtil INSTANCE = new CacheUtil();

    public static CacheUtil init() {
        return INSTANCE;
    }

    private File file(String key) {
        return new File(DeviceUtil.getCachePath(Constants.CACHE_HTTP), BaseUtil.md5(key));
    }

    /**
     * The cached text, or null when none.
     */
    public synchronized String getString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try {
            return new String(FileUtil.input2byte(new FileInputStream(f)), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    public synchronized void put(String key, String json) {
        File f = file(key);
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(json.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            FileUtil.closeIO(out);
        }
    }
}
