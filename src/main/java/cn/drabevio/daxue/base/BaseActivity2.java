/*
 * Base class for screens with a translucent window. onCreate registers the activity with APP, sets
 * the window pixel format to TRANSLUCENT, locks portrait, inflates the subclass layout from
 * initView() into a FloatLayout host (unless the class is listed in classData), and then calls
 * initData(). The status-bar flags are not touched here; setColor is available as a static helper
 * for that. activityRoot and isFloatSubLis are shared by setContentView, onResume and the
 * floating-view helpers, so the activity registers as floating-view listener at most once. The
 * remaining helpers cover a lazily created loading dialog, navigation with extras and view updates
 * by id.
 */
package cn.drabevio.daxue.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.beans.notify.NotifyStringBean;
import cn.drabevio.daxue.modules.SplashActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.LoadingDialog;
import cn.drabevio.daxue.widget.photo.TransImageView;
import cn.drabevio.daxue.widget.rx.RxBus;
import cn.drabevio.daxue.widget.window.FloatLayout;
import cn.drabevio.daxue.widget.window.FloatSub;
import cn.drabevio.daxue.widget.window.OnFloatClickListener;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * activity基类，窗口背景透明
 */
public abstract class BaseActivity2 extends AppCompatActivity implements OnFloatClickListener {

    /**
     * While non-null, the next back press dismisses this view and clears the field instead of
     * closing the activity.
     */
    protected TransImageView transImageView;
    /**
     * Null for classes in classData or before setContentView; every floating-view helper returns
     * early in that case.
     */
    private FloatLayout activityRoot;
    /**
     * Set once this activity is registered as floating-view listener, so neither setContentView
     * nor onResume registers it again.
     */
    private boolean isFloatSubLis = false;

    /**
     * Built on the first show and reused, so later texts passed to showLoadingDialog are not
     * applied.
     */
    private LoadingDialog loadingDialog;
    private RxBus rxBus;
    /**
     * 这些activity不包裹悬浮窗布局
     */
    private final Class[] classData = {SplashActivity.class};

    /**
     * Returns the layout resource id that onCreate passes to the overridden setContentView.
     */
    protected abstract int initView();

    /**
     * Called last in onCreate, once the layout exists, so views can be looked up here.
     */
    protected abstract void initData();

    /**
     * Only forwards to the superclass; subclasses overriding it must call super so fragments still
     * receive results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with APP first; onDestroy removes it again before super.onDestroy.
        APP.addActivity_(this);

        //设置背景透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        //设置横屏或者竖屏
        initOrientation();
        // The translucent format and the portrait request are both applied before the layout is
        // inflated.
        int layout = initView();
        setContentView(layout);
        initData();

    }

    /**
     * 用FloatLayout包裹布局，以添加悬浮窗
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The exact-class test means a subclass of a listed class is still wrapped.
        for (int i = 0; i < classData.length; i++) {
            Class aClass = classData[i];
            if (getClass() == aClass) {
                super.setContentView(layoutResID);
                return;
            }
        }
        activityRoot = new FloatLayout(this);
        View layout = View.inflate(this, layoutResID, null);
        // The inflated layout is the FloatLayout's first child, drawn beneath anything added to it
        // later.
        activityRoot.addView(layout, 0);
        super.setContentView(activityRoot);
        if (activityRoot == null) {
            return;
        }
        // Registers only for an existing, visible floating view; a hidden one is checked again in
        // onResume.
        FloatSub floatSub = activityRoot.getFloatSub();
        if (isFloatSubLis || floatSub == null || floatSub.getVisibility() != View.VISIBLE) {
            return;
        }
        isFloatSubLis = true;
        setOnFloatSubClickListener(this);
    }

    /**
     * 悬浮窗点击事件
     */
    @Override
    public void onClickFloatWindow(View floatSub) {
        // Clicks on a hidden floating view are ignored.
        if (floatSub.getVisibility() != View.VISIBLE) {
            return;
        }
        LogUtil.e("=======onClickFloatWindow=========内容待补充===================");
    }

    /**
     * 悬浮窗关闭事件
     */
    @Override
    public void onClickFloatClose() {
        //1.清除缓存数据
        if (activityRoot != null) {
            // Cached data belongs to the FloatLayout, so unwrapped activities skip this step.
            activityRoot.clearData();
        }
        LogUtil.e("=======onClickFloatClose=========内容待补充===================");
    }

    /**
     * 得到悬窗体
     */
    public FloatSub getFloatWindow() {
        // Null before setContentView, for unwrapped classes, or when the FloatLayout has no
        // floating view.
        if (activityRoot == null) {
            return null;
        }
        return activityRoot.getFloatSub();
    }

    /**
     * 设置当前 activity中悬浮窗体的点击事件
     */
    public void setOnFloatSubClickListener(OnFloatClickListener clickListener) {
        // Without a wrapped root the listener is silently not set.
        if (activityRoot == null) {
            return;
        }
        activityRoot.setOnFloatSubClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause; while switching screens the old one pauses before the new one
        // resumes, so the flag ends true.
        APP.setIsAppRunningFront(true);
        LogUtil.e("=======onResume=========内容待补充===================");

        if (activityRoot == null) {
            return;
        }
        FloatSub floatSub = activityRoot.getFloatSub();
        // Covers a floating view that became visible after setContentView ran.
        if (isFloatSubLis || floatSub == null || floatSub.getVisibility() != View.VISIBLE) {
            return;
        }
        isFloatSubLis = true;
        setOnFloatSubClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.setIsAppRunningFront(false);
    }

    /**
     * 设置用于显示图片的控件，返回键时关闭
     */
    public void setTransImageView(TransImageView transImageView) {
        LogUtil.e("setTransImageView");
        this.transImageView = transImageView;
    }

    /**
     * Order matters: leaving landscape comes first, then closing the image view, and only then the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        //判断手机是否处于横向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //强制设置成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // In landscape the press only requests portrait and is consumed.
            return;
        }
        if (transImageView != null) {
            transImageView.dismiss();
            transImageView = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        APP.removeActivity_(this);
        if (rxBus != null) {
            rxBus.unSubscribe(NotifyStringBean.class);
            rxBus = null;
        }
        super.onDestroy();
    }

    /* step:二
    activity设置横屏或者竖屏 */
    protected void initOrientation() {
        //设置 activity只支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String text) {
        // For example, showLoadingDialog("A") then showLoadingDialog("B") shows the dialog made
        // with "A" both times.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, text);
        }
        loadingDialog.show();
    }

    public void stopLoadingDialog() {
        // Nothing to dismiss if no dialog was ever shown.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * 设置点击事件的方法
     *
     * @param listener onClickListener
     * @param viewIds  control_id
     */
    public void setOnClickListener(View.OnClickListener listener, int... viewIds) {
        // Each id must exist in the current layout, as findViewById's result is used without a
        // null check.
        if (listener == null || viewIds == null) {
            return;
        }
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    /**
     * 跳转页面，intent里面可以带有参数
     */
    //fuction 1
    public void go(Intent intent) {
        startActivity(intent);
    }

    //fuction 2
    public void go(Class<?> cls) {
        // The intent is built with the application context and started from this activity, so the
        // target joins this activity's task.
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);

    }

    //fuction 3
    public void go(Class<?> cls, String intentData) {
        Intent intent = new Intent(getApplicationContext(), cls);
        // The fixed key "intent_data" must match the one the target reads.
        intent.putExtra("intent_data", intentData);
        startActivity(intent);
    }

    //fuction 4
    public void go(Class<?> cls, String ds1, String data1) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        startActivity(intent);
    }

    public void go(Class<?> cls, String ds1, String data1, String ds2, String data2) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        startActivity(intent);
    }

    public void go(Class<?> cls, String ds1, String data1, String ds2, String data2, String ds3, String data3) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        intent.putExtra(ds3, data3);
        startActivity(intent);
    }

    /**
     * The first value is Serializable and is read back with getSerializableExtra.
     */
    public void go(Class<?> cls, String ds1, Serializable data1, String ds2, String data2) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        startActivity(intent);
    }

    /**
     * Single Serializable extra under a caller-chosen key.
     */
    public void go(Class<?> cls, String ds1, Serializable data1) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        startActivity(intent);
    }

    public void goThenKill(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
        // finish() after launching means a back press from the new screen does not return here.
        finish();
    }

    public void goThenKill(Class<?> cls, String data) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra("intent_data", data);
        startActivity(intent);
        finish();
    }

    public void goThenKill(Class<?> cls, String ds1, String data1) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        startActivity(intent);
        finish();
    }

    public void goThenKill(Class<?> cls, String ds1, String data1, String ds2, String data2) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        startActivity(intent);
        finish();
    }

    /**
     * 控件显示隐藏的方法
     *
     * @param ctrlVisibility 控件是否显示
     * @param viewIds        控件id
     */
    public void changeView(int ctrlVisibility, int... viewIds) {
        // ctrlVisibility is passed directly to setVisibility, so it should be VISIBLE, INVISIBLE
        // or GONE.
        if (viewIds == null) {
            return;
        }
        for (int viewId : viewIds) {
            findViewById(viewId).setVisibility(ctrlVisibility);
        }
    }

    public void changeBackgroundColor(String color, int... viewIds) {
        if (viewIds == null) {
            return;
        }
        for (int viewId : viewIds) {
            // Color.parseColor throws IllegalArgumentException for strings other than forms like
            // "#RRGGBB" or "#AARRGGBB".
            findViewById(viewId).setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * 获取控件的显示状态
     */
    public int getVisibility(int viewId) {
        return findViewById(viewId).getVisibility();
    }

    public void setTextInfo(int viewId, CharSequence ctrlText) {
        // Null or empty text keeps the current text instead of clearing it.
        if (TextUtils.isEmpty(ctrlText)) {
            return;
        }
        View view = findViewById(viewId);
        // A missing id also reaches the logging branch, because instanceof is false for null.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(ctrlText);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(ctrlText);
        } else {
            LogUtil.e("setTextInfo ==> view != TextView");
        }
    }

    /**
     * ctrlText is a string resource id; there is no empty check in this variant.
     */
    public void setTextInfo(int viewId, int ctrlText) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(ctrlText);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(ctrlText);
        } else {
            LogUtil.e("setTextInfo ==> view != TextView");
        }
    }

    /* step:三
    初始化状态栏背景颜色*/
    protected int initStatusBarColor() {
        return Color.BLACK;
    }


    /**
     * 给状态栏填充颜色，兼容4.4以上的手机
     */
    public static void setColor(Activity activity, int color) {
        // Does nothing below API 19; each call adds one more coloured bar to the decor view.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //在状态栏位置添加一个带颜色的矩形条
            View statusBarView = createStatusView(activity, color);
            android.view.ViewGroup contentView = ((android.view.ViewGroup) activity.getWindow().getDecorView());
            contentView.addView(statusBarView);
            //根布局为系统状态栏留出空间
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The content view must already have a child, so call this after setContentView; for
            // wrapped activities the child is the FloatLayout.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);

            //状态栏图标设为深色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The reflective light-mode flag is tried as well, and its result is only logged.
            boolean isSuccess = FlymeSetStatusBarLightMode(activity.getWindow(), true);
            LogUtil.e("======================== isSuccess:" + isSuccess);
        }
    }

    /**
     * 生成一个和状态栏一样大小颜色的矩形条
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色
     * @return 状态栏矩形条
     */
    private static View createStatusView(Activity activity, int color) {
        //获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the dimen name is unknown, getIdentifier yields 0 and this lookup throws
        // Resources.NotFoundException.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        //绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        // Full width, and the status bar's height in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 设置魅族Flyme状态栏图标为深色
     * 可以用来判断是否为Flyme用户
     *
     * @param window  需要设置的窗口
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Any reflection failure is caught and leaves this false; a null window is also false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static flag constant; the window's current bits come from
                // its attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // For example, with bit 0b100 and value 0b011, dark yields 0b111, while not dark
                // yields 0b011.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The attributes object is changed in place and applied only by this setAttributes
                // call.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    @Override
    public Resources getResources() {
        // Resets the shared Resources to default values on every call, so for example the font
        // scale returns to 1.0 regardless of the user's system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();//重置为默认配置
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
