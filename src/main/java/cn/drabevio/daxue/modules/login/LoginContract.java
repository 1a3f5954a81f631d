/*
 * Declares both sides of login: the presenter takes the account and password, and the view is told
 * once both logins succeed.
 */
package cn.drabevio.daxue.modules.login;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 登录
 */
public interface LoginContract {

    interface View extends BaseView {

        /**
         * 主站与直播都已登录
         */
        void loginSuccess();
    }

    interface Presenter extends BasePresenter {

        /**
         * 登录主站，成功后登录直播
         */
        void userLogin(String account, String password);
    }
}
