package cn.drabevio.daxue.utils;

import android.content.Context;

public class ConstantUtils {

    /**
     * Short toast; same as ToastUtil.showShort.
     */
    public static void showMsg(Context context, String msg) {
        ToastUtil.showShort(msg);
    }
}
