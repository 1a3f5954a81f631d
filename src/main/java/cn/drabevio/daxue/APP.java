/*
 * Application class that keeps process-wide state for the app: it starts usage statistics, holds
 * itself as a static singleton, and tracks activities in a static list along with a
 * visible-activity counter and a login-screen flag. Activities are expected to register and
 * unregister themselves through the static add, remove and setter methods; the finish and
 * back-to-main helpers then read that shared list. None of the statics is ready until onCreate has
 * run.
 */
package cn.drabevio.daxue;

import android.app.Activity;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.LogUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class APP extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static APP mAppLication;
    /**
     * Tracked activities in the order they were added; created in onCreate, so the static helpers
     * must not run before that.
     */
    private static List<Activity> oList;

    public static APP getInstance() {
        return mAppLication;
    }
    /**
     * Statistics are configured before super.onCreate, and the singleton and list are assigned
     * only afterwards.
     */
    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);

        StatService.autoTrace(this);
        super.onCreate();
        mAppLication = this;
        oList = new ArrayList<>();
    }

    /**
     * app是否在运行
     */
    private static int activityVisiableCount = 0;

    public static boolean isAppRunningFront() {
        return activityVisiableCount > 0;
    }

    /**
     * Each true call adds one and each false call subtracts one, but the count never drops below
     * zero. Example: true, true, false leaves 1, so isAppRunningFront returns true; an extra false
     * at 0 has no effect.
     */
    public static void setIsAppRunningFront(boolean isRunningFront) {
        if (isRunningFront) {
            activityVisiableCount++;
        } else {
            if (activityVisiableCount > 0) {
                activityVisiableCount--;
            }
        }
    }
    private static boolean loginActivityRunningFront = false;

    public static boolean isLoginActivityRunningFront() {
        return loginActivityRunningFront;
    }
    public static void setLoginActivityRunningFront(boolean isLoginActivityRunningFront) {
        loginActivityRunningFront = isLoginActivityRunningFront;
    }

    /**
     * The contains check stops the same instance from being listed twice, so a repeated add does
     * nothing.
     */
    public static void addActivity_(Activity activity)// 添加Activity方法
    {

        if (!oList.contains(activity)) {
            oList.add(activity);
        }
    }

    //移除一个
    public static void removeActivity_(Activity activity) {
        if (oList.contains(activity)) {
            oList.remove(activity);
        }
    }
    //移除全部 并且关闭app
    public static void removeALLActivity_()// 关闭所有Activity
    {
        // Only calls finish on each activity; entries leave the list through removeActivity_.
        for (Activity otherActivity : oList) {
            otherActivity.finish();
        }
    }
    //删除其他的activity
    public static void removeOthersActivity_(Activity activity) {
        for (Activity otherActivity : oList) {
            if (otherActivity != activity) {
                otherActivity.finish();
            }
        }
    }
    /**
     * Returns the live list itself, so callers see later adds and removes and can change it.
     */
    public static List<Activity> getAllActivityList() {
        return oList;
    }

    /**
     * 将正在运行的页面退回到mainactivity
     */
    public static void pushActivityBackMainActivity() {
        LogUtil.e("-----------------pushActivityBackMainActivity---------------");
        List<Activity> allActivityList = APP.getAllActivityList();
        // Stops early if any tracked activity is exactly MainActivity or LoginActivity, compared
        // by class equality, so subclasses do not match.
        for (int i = 0; i < allActivityList.size(); i++) {
            if (allActivityList.get(i).getClass().equals(MainActivity.class)||allActivityList.get(i).getClass().equals(LoginActivity.class)) {
                return;
            }
        }
        Intent intent = new Intent(mAppLication, MainActivity.class);
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppLication.getApplicationContext().startActivity(intent);
    }
}
