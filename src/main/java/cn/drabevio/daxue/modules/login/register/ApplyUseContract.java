package cn.drabevio.daxue.modules.login.register;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 *      描述 :  契约类
 *
 */


public interface ApplyUseContract {

    /**
     * Callbacks the presenter uses to drive the get-code button during the countdown.
     */
    interface View extends BaseView{

        /**
         * @Unity
         * @Describe   设置发送验证码
         * @param text
         */
        void changeSmsText(String text);
        /**
         * @Unity
         * @Describe   设置发送验证码是否可以点击
         * @param bool
         */
        void setGetCodeClickAble(boolean bool);
    }


    /**
     * Both calls are asynchronous. Results come back through the View or by moving to another
     * screen.
     */
    interface Presenter extends BasePresenter{

        /**
         * @Unity
         * @Describe  申请使用
         * @param name
         * @param user
         * @param business
         * @param phone
         * @param code
         * @param address
         */
        void applyUse(String name, String user, String business, String phone, String code, String address);
        /**
         * @Unity
         * @Describe     获取验证码
         * @param phone
         */
        void getPhoneCode(String phone);


    }

}
