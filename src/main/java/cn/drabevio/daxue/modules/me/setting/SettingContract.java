/*
 * Declares the view and presenter sides of the settings screen: the presenter reads and clears the
 * cache and logs the user out.
 */
package cn.drabevio.daxue.modules.me.setting;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class SettingContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void initCacheSize();
        void clearAppCache();//清除缓存
        void userLogout();//退出登陆
    }

}
