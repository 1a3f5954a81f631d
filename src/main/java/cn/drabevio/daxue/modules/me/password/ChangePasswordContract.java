/*
 * Pairs a view interface and a presenter interface for the password screen; the presenter takes
 * the old and new passwords as plain strings.
 */
package cn.drabevio.daxue.modules.me.password;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 修改密码
 */
public class ChangePasswordContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void changeNewPassword(String changePasssword_original,String changePasssword_new);
    }
}
