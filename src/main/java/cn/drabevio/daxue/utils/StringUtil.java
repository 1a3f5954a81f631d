package cn.drabevio.daxue.utils;

import android.text.format.Formatter;

import cn.drabevio.daxue.APP;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as time since then: 刚刚 / N分钟前 / N小时前 / N天前, older ones as "MM-dd HH:mm".
     */
    public static String getTimeFormHtml(String time) {
        long minutes = (System.currentTimeMillis() - DateUtil.dateToStamp(time)) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 7 * 24 * 60) return minutes / (24 * 60) + "天前";
        return DateUtil.allDate2Date4(time);
    }

    public static String formatFileSize(long size) {
        return Formatter.formatFileSize(APP.getInstance(), size);
    }

    /**
     * Strips HTML tags (and &nbsp;) from text.
     */
    public static String tagfilter(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }
}
