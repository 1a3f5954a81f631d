/*
 * Base class for the app's screens. onCreate registers the activity with APP, locks portrait,
 * inflates the subclass layout from initView() into a FloatLayout host (unless the class is listed
 * in classData), makes the status bar transparent with dark icons, and then calls initData(). The
 * wrapped root is kept in activityRoot. The floating-view helpers and onResume read it to register
 * this activity as the floating view's click listener, at most once, as tracked by isFloatSubLis.
 * The other members report foreground state and removal to APP, or provide helpers for a loading
 * dialog, view updates by id, navigation with extras, status-bar tinting and renaming download
 * files.
 */
package cn.drabevio.daxue.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.LoadingDialog;
import cn.drabevio.daxue.widget.photo.TransImageView;
import cn.drabevio.daxue.widget.rx.RxBus;
import cn.drabevio.daxue.widget.window.FloatLayout;
import cn.drabevio.daxue.widget.window.FloatSub;
import cn.drabevio.daxue.widget.window.OnFloatClickListener;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 所有的activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements OnFloatClickListener {

    /**
     * Created lazily on the first show and reused afterwards, so the text given on that first call
     * is the one every later show displays.
     */
    private LoadingDialog loadingDialog;
    private RxBus rxBus;

    /**
     * Subclass returns the layout resource id; onCreate hands it to the overridden setContentView
     * only after the orientation has been requested.
     */
    protected abstract int initView();

    /**
     * Runs last in onCreate, after the layout and status bar are set up, so the findViewById-based
     * helpers below already work here.
     */
    protected abstract void initData();

    /**
     * 这些activity不包裹悬浮窗布局
     */
    private final Class[] classData = {SplashActivity.class};

    /**
     * While non-null, the next back press dismisses this view and clears the field instead of
     * leaving the activity.
     */
    protected TransImageView transImageView;
    /**
     * Stays null for classes in classData, because their layout is set directly; every
     * floating-view helper returns early on null.
     */
    private FloatLayout activityRoot;
    /**
     * Becomes true once this activity registers itself as floating-view listener, so
     * setContentView and onResume never register it twice.
     */
    private boolean isFloatSubLis = false;

    /**
     * Only forwards to the superclass; subclasses overriding it must still call super so fragments
     * of this activity get their results.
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
        //一、加入activity集合
        APP.addActivity_(this);
        //二、设置横屏或者竖屏
        initOrientation();
        // The orientation is requested before the layout is set; this call goes to the override
        // below, which may wrap the layout in a FloatLayout.
        setContentView(initView());
        //三、状态栏透明
        initStatusBar();
        //四、初始化数据
        initData();
    }

    /* step:二
    activity设置横屏或者竖屏 */
    protected void initOrientation() {
        //设置 activity只支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /* step:三
    初始化状态栏背景颜色*/
    protected int initStatusBarColor() {
        return Color.BLACK;
    }

    /* step:三
    初始化状态栏*/
    protected void initStatusBar() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From Lollipop on, the translucent flag added above is cleared again and the window draws
        // a transparent bar itself; LAYOUT_FULLSCREEN lets content extend under it, and
        // LIGHT_STATUS_BAR asks for dark icons, which the platform honours from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏颜色设为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 用FloatLayout包裹布局，以添加悬浮窗
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Matching uses ==, so only the exact listed classes get the plain layout; a subclass of a
        // listed class is still wrapped.
        for (int i = 0; i < classData.length; i++) {
            Class aClass = classData[i];
            if (getClass() == aClass) {
                super.setContentView(layoutResID);
                return;
            }
        }
        activityRoot = new FloatLayout(this);
        View layout = View.inflate(this, layoutResID, null);
        // Added at index 0, the layout is the first child and is drawn beneath any children added
        // to the FloatLayout later.
        activityRoot.addView(layout, 0);
        super.setContentView(activityRoot);
        if (activityRoot == null) {
            return;
        }
        // Registers only when a floating view exists and is visible; if it is hidden now, onResume
        // repeats the check later.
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
            // Cached data lives in the FloatLayout, so an unwrapped activity has nothing to clear.
            activityRoot.clearData();
        }
        LogUtil.e("=======onClickFloatClose=========内容待补充===================");
    }

    /**
     * 得到悬窗体
     */
    public FloatSub getFloatWindow() {
        // Null for unwrapped activities or before setContentView, as well as when the FloatLayout
        // reports no floating view.
        if (activityRoot == null) {
            return null;
        }
        return activityRoot.getFloatSub();
    }

    /**
     * 设置当前 activity中悬浮窗体的点击事件
     */
    public void setOnFloatSubClickListener(OnFloatClickListener clickListener) {
        // Does nothing before setContentView or for classes in classData, because activityRoot is
        // still null then.
        if (activityRoot == null) {
            return;
        }
        activityRoot.setOnFloatSubClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When moving from screen A to screen B, A's onPause runs before B's onResume, so the flag
        // ends true during the switch.
        APP.setIsAppRunningFront(true);
        LogUtil.e("=======onResume=========内容待补充===================");

        if (activityRoot == null) {
            return;
        }
        FloatSub floatSub = activityRoot.getFloatSub();
        // Same guard as in setContentView; it covers a floating view that became visible after the
        // layout was set.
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

    @Override
    public void onBackPressed() {
        // APP is notified first on every back press, even when the press below only rotates to
        // portrait or closes the image view.
        APP.pushActivityBackMainActivity();
        //判断手机是否处于横向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //强制设置成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // A back press in landscape only requests portrait and consumes the event; the
            // activity stays open.
            return;
        }
        // An open image view takes priority over finishing; only when neither case applies does
        // the default back handling run.
        if (transImageView != null) {
            transImageView.dismiss();
            transImageView = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed from APP before super.onDestroy, mirroring the add at the start of onCreate.
        APP.removeActivity_(this);
        if (rxBus != null) {
            rxBus.unSubscribe(NotifyStringBean.class);
            rxBus = null;
        }
        super.onDestroy();
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String text) {
        // For example, showLoadingDialog("A") followed later by showLoadingDialog("B") shows the
        // dialog built with "A" both times.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, text);
        }
        loadingDialog.show();
    }

    public void stopLoadingDialog() {
        // Does nothing if no dialog has been shown yet.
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
        // A null listener or id array returns early; each id must exist in the current layout,
        // since findViewById's result is used without a null check.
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
        // The explicit intent is built from the application context, but it is started from this
        // activity, so the target opens in this activity's task.
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);

    }

    //fuction 3
    public void go(Class<?> cls, String intentData) {
        Intent intent = new Intent(getApplicationContext(), cls);
        // The value travels under the fixed key "intent_data", which the target must use to read
        // it back.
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

    /**
     * The first extra is Serializable, so the target reads it with getSerializableExtra rather
     * than getStringExtra.
     */
    public void go(Class<?> cls, String ds1, Serializable data1, String ds2, String data2) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        startActivity(intent);
    }

    /**
     * The second extra is a byte array, read back with getByteArrayExtra.
     */
    public void go(Class<?> cls, String ds1, String data1, String ds2, byte[] data2) {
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

    public void goForResult(Class<?> cls, String ds1, String data1, int requestCode) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        // The target's result comes back through onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void goForResult(Class<?> cls, String ds1, String data1, String ds2, String data2, int requestCode) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        startActivityForResult(intent, requestCode);
    }

    public void goForResult(Class<?> cls, String ds1, String data1, String ds2, String data2, String ds3, String data3, int requestCode) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.putExtra(ds1, data1);
        intent.putExtra(ds2, data2);
        intent.putExtra(ds3, data3);
        startActivityForResult(intent, requestCode);
    }

    public void goThenKill(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
        // finish() follows startActivity so this screen closes once the next one is launched and a
        // back press does not return to it.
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
        // ctrlVisibility goes straight to View.setVisibility, so it should be VISIBLE, INVISIBLE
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
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise; the same string is parsed again for each id.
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
        // Null or empty text leaves the view unchanged rather than clearing it.
        if (TextUtils.isEmpty(ctrlText)) {
            return;
        }
        View view = findViewById(viewId);
        // An id missing from the layout also ends in the logging branch, since instanceof is false
        // for null.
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
     * ctrlText is a string resource id here; unlike the CharSequence variant there is no empty
     * check.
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

    /**
     * 给状态栏填充颜色，兼容4.4以上的手机
     */
    public static void setColor(Activity activity, int color) {
        // API 19 is KitKat; below it the call does nothing. Each call adds another coloured bar to
        // the decor view.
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
            // Needs the content view to have a child, so setContentView must already have run; for
            // wrapped activities that child is the FloatLayout.
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);

            //状态栏图标设为深色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // The reflective flag is set as well; its result is only logged.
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
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        //绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        // The bar fills the parent's width and is exactly the status bar's height in pixels.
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
        // Stays false for a null window or when either field is missing or inaccessible, since
        // every exception is caught; true means both fields exist on this platform.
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
                // The flag constant is static, hence getInt(null); the current bits are read from
                // this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // For example, with bit 0b100 and value 0b001, dark gives 0b101, while not dark
                // gives 0b001 & ~0b100 = 0b001.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to the attributes take effect only once written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 给下载目录内的文件名加上后缀
     */
    public void initDownloadData() {
        //SD卡状态
        String sdCardState = Environment.getExternalStorageState();
        //存在 继续
        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            // The path is built by plain concatenation, so it relies on getAPPExternalFilesDirPath
            // ending with a separator.
            String path = CardUtil.getAPPExternalFilesDirPath() + "qydx" + File.separator + "data";
            File file = new File(path);
            File[] listFiles = file.listFiles();
            // listFiles returns null when the folder is missing or not a directory, which ends the
            // call.
            if (listFiles == null)
                return;
            for (int j = 0; j < listFiles.length; j++) {
                File file2 = listFiles[j];
                String name = file2.getName();
                // Names that already end with the suffix are skipped, so repeated calls rename
                // each file once; for example, "a" becomes "a" + "q09y28".
                if (!name.endsWith("q09y28")) {
                    String filePath = file2.getAbsolutePath();
                    String fileNamePath = filePath + "q09y28";
                    File tempFile = new File(fileNamePath);
                    File oldFile = new File(filePath);
                    // The boolean result of renameTo is discarded, so a failed rename goes
                    // unnoticed.
                    oldFile.renameTo(tempFile);
                }
            }
        } else {
            // If external storage is not mounted, a short toast is shown and nothing is renamed.
            ToastUtil.showShort("SD卡异常");
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to a default Configuration, so values such as the
        // font scale return to 1.0 whatever the system font-size setting is, and all lookups in
        // this class see the reset values.
        Resources res = super.getResources();
        Configuration config = new Configuration();//重置为默认配置
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
