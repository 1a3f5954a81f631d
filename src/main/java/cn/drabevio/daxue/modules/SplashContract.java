/*
 * Declares the splash screen's calls: the view navigates and sets up the ad clicks, and the
 * presenter checks the saved login token.
 */
package cn.drabevio.daxue.modules;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface SplashContract {
    interface View extends BaseView{

        void goMainActivity();

        void setADLinkClick(String link);

        void setADSkipClick();
    }

    interface Presenter extends BasePresenter {
        void checkToken();
    }
}
