/*
 * Root FrameLayout that hosts a FloatSub panel, hidden at first, pinned to the bottom-right
 * corner. getFloatSub exposes the panel, clearData hides it again, and the click listener is
 * forwarded to it.
 */
package cn.drabevio.daxue.widget.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.drabevio.daxue.utils.DeviceUtil;

/**
 * 类的功能描述: 包裹activity布局的根布局，持有右下角的悬浮窗（默认隐藏）
 */
public class FloatLayout extends FrameLayout {
    private FloatSub floatSub;

    public FloatLayout(Context context) {
        super(context);
        floatSub = new FloatSub(context);
        floatSub.setVisibility(View.GONE);
        // A 160 by 90 dp box, converted to pixels for the screen's density.
        LayoutParams params = new LayoutParams(DeviceUtil.dp2px(160), DeviceUtil.dp2px(90), Gravity.BOTTOM | Gravity.RIGHT);
        // Both margins keep the panel 15 dp from the right and bottom edges.
        params.rightMargin = params.bottomMargin = DeviceUtil.dp2px(15);
        addView(floatSub, params);
    }

    public FloatSub getFloatSub() {
        return floatSub;
    }

    /**
     * 关闭悬浮窗
     */
    public void clearData() {
        floatSub.setVisibility(View.GONE);
    }

    public void setOnFloatSubClickListener(OnFloatClickListener clickListener) {
        floatSub.setOnFloatClickListener(clickListener);
    }
}
