/*
 * Pairs the reset-password screen with its presenter. The view exposes only the get-code button's
 * text and clickability, while the presenter covers password visibility, code requests and the
 * reset.
 */
package cn.drabevio.daxue.modules.login.reset;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface ResetPasswordContract {

    interface View extends BaseView{

        void changeSmsText(String text) ;
        void setGetCodeClickAble(boolean state);

    }

    interface Presenter extends BasePresenter{

        void switchIsShowPassword();  //切换观察密码明密状态

        // 获取验证码
        void getPhoneCode(String phone);

        // 重置密码
        void confirmResetPassword(String phone,String code,String password);

    }

}
