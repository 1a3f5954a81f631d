/*
 * Template for the app's simple dialogs: a subclass supplies a layout id, a gravity and a data
 * hook. onCreate applies them in a fixed order: the layout first, then window placement and
 * animation, and initData last, so initData can already find its views.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.drabevio.daxue.R;

public abstract class BaseDialog extends Dialog {
    private final String TAG = BaseDialog.class.getSimpleName();
    protected Activity baseActivity;
    private int gravity;

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.baseActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        gravity = initGravity();
        // Gravity.BOTTOM gives a full-width window that slides in from the bottom; any other value
        // gives a wrap-content window with the center enter/exit animation.
        getWindow().setGravity(gravity);
        //显示在底部时宽度占满全屏
        getWindow().setLayout(gravity == Gravity.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //显示在底部时从底部滑入动画
        getWindow().setWindowAnimations(gravity == Gravity.BOTTOM ? R.style.anim_bottom_enter_exit : R.style.anim_center_enter_exit);
        initData();
    }


    protected abstract int initView();

    protected abstract void initData();

    protected abstract int initGravity();
}
