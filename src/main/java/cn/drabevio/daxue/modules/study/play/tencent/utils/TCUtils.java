/*
 * Formats player times as text for the control bar.
 */
package cn.drabevio.daxue.modules.study.play.tencent.utils;

/**
 * 播放器工具
 */
public class TCUtils {

    /**
     * 秒数格式化为 mm:ss，满一小时为 hh:mm:ss，如 75 → "01:15"，5400 → "01:30:00"
     */
    public static String formattedTime(long second) {
        // Minutes come from the remainder after whole hours, so 3725 gives "01:02:05".
        long h = second / 3600, m = second % 3600 / 60, s = second % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
