/*
 * Carries out the settings actions for SettingActivity, writing straight into its cache-size
 * label. Logout callbacks go to LogoutSubscriber, which reaches the activity through the
 * package-visible settingActivity field.
 */
package cn.drabevio.daxue.modules.me.setting;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;

/**
 * 系统设置
 */

public class SettingPresenter implements SettingContract.Presenter {
    /**
     * Package-visible so LogoutSubscriber can show and stop the dialog and navigate.
     */
    SettingActivity settingActivity;
    public SettingPresenter(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void initCacheSize() {
        try {

            // The size is read from the path for an empty name, while clearing targets four named
            // paths. Any exception leaves the old text in place and is only printed.
            settingActivity.tv_setting_cache_size.setText(DeviceUtil.getCacheSize(DeviceUtil.getCachePath("")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理缓存
     */
    @Override
    public void clearAppCache() {
        DeviceUtil.cleanInternalCache(DeviceUtil.getCachePath("http"));
        DeviceUtil.cleanInternalCache(DeviceUtil.getCachePath("image"));
        DeviceUtil.cleanInternalCache(DeviceUtil.getCachePath("apk"));
        DeviceUtil.cleanInternalCache(DeviceUtil.getCachePath("user"));
        // Recomputed after clearing so the label shows the size that remains.
        initCacheSize();
        ToastUtil.showShort(R.string.txt_hint_clear_cache_success);
    }


    /**
     * 退出
     */
    @Override
    public void userLogout() {
        // The server ends the session first; LogoutSubscriber then clears login_cookie and
        // usrtoken and opens LoginActivity.
        HttpClients.subscribe(HttpClients.apiStore().userLogout(SpUtil.getsString("account", ""),
                SpUtil.getsString("password", "")), new LogoutSubscriber(this));
    }

}
