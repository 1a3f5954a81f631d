/*
 * Wraps an Android Toast and shows or hides it directly through the toast's internal notification
 * object, reached by reflection, so the display time can be set in whole seconds rather than the
 * system's short or long. The view, text, margin and gravity methods all pass through to the
 * wrapped Toast. show() reads that toast's current view into the internal object, so any view or
 * text change must be made before show(). The isShow flag stops repeated show or hide calls, and a
 * Handler posts hideRunnable after mDuration seconds.
 */
package cn.drabevio.daxue.widget.toast;

import android.app.ITransientNotification;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 动态设置Toast的Margin, Gravity和视图, 以及自定义Toast窗口的显示时长（单位：秒）
 */

public class CustomToast {
    private static final String TAG = "CustomToast";

    private Context mContext;
    private ITransientNotification mTN;
    private Toast toast;
    /**
     * Durations are in seconds; a value of 0 or below means show() schedules no automatic hide, so
     * the toast stays until hide() is called.
     */
    public final static int LENGTH_SHORT = 2;
    public final static int LENGTH_LONG = 4;
    public final static int LENGTH_ALWAYS = 0;
    private int mDuration = LENGTH_SHORT;

    private boolean isShow = false;
    /**
     * A Handler made this way binds to the looper of the thread that builds the object, so that
     * thread needs a Looper and the timed hide runs on it.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CustomToast(Context context) {
        mContext = context;
        if (null == toast) {
            toast = new Toast(mContext);
        }
    }

    public void show() {
        if (isShow) {
            return;
        }
        // Reflection is repeated on every show so that mNextView picks up whatever view the toast
        // holds at this moment.
        initTN();
        // If reflection failed on the first call, mTN is still null and nothing is shown.
        if (mTN == null) {
            return;
        }
        try {
            mTN.show(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        isShow = true;
        // 自定义Toast显示时长
        if (mDuration > 0) {
            // For example, LENGTH_LONG (4) posts the hide 4000 ms later.
            handler.postDelayed(hideRunnable, mDuration * 1000);
        }
    }

    public void hide() {
        // The pending timer is removed before the isShow check, so a manual hide cancels any
        // scheduled auto-hide even if the toast is already hidden.
        handler.removeCallbacks(hideRunnable);
        if (!isShow) {
            return;
        }
        try {
            mTN.hide();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        isShow = false;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public int getGravity() {
        return toast.getGravity();
    }

    public int getXOffset() {
        return toast.getXOffset();
    }

    public int getYOffset() {
        return toast.getYOffset();
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        // The system duration is fixed at short because show() never uses it; the real display
        // time lives in mDuration.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        CustomToast customToast = new CustomToast(context);
        // This replaces the plain Toast the constructor built, so the text view made by makeText
        // is the one shown.
        customToast.toast = toast;
        customToast.mDuration = duration;
        return customToast;
    }

    public static CustomToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setText(int resId) {
        setText(mContext.getText(resId));
    }

    public void setText(CharSequence s) {
        toast.setText(s);
    }

    // =================私有===========================================

    private void initTN() {
        // The mTN field is read from the Toast, then its mNextView is set to the toast's view; any
        // exception is only printed, leaving mTN as it was.
        try {
            // 获取Toast中的mTN字段
            Field tnField = toast.getClass().getDeclaredField("mTN");
            // 这行代码表示将mTN的访问权限设置为可访问
            tnField.setAccessible(true);
            // 取得toast中mTN的值
            mTN = (ITransientNotification) tnField.get(toast);
            // 获得mTN变量中的mNextView字段
            Field nextViewField = mTN.getClass().getDeclaredField("mNextView");
            // 这行代码表示将mNextView的访问权限设置为可访问
            nextViewField.setAccessible(true);
            // 改变mNextView字段中的变量值为用户自定义的View
            nextViewField.set(mTN, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
