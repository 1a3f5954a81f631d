/*
 * Callbacks through which FloatSub reports taps on its content and close button.
 */
package cn.drabevio.daxue.widget.window;

import android.view.View;

/**
 * 类的功能描述: 浮窗界面点击事件
 */

public interface OnFloatClickListener {
    void onClickFloatWindow(View v);
    void onClickFloatClose();
}
