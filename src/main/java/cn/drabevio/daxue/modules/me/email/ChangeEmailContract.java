/*
 * Groups the view and presenter interfaces of the email change screen; ChangeEmailPresenter
 * implements the presenter side.
 */
package cn.drabevio.daxue.modules.me.email;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class ChangeEmailContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {

        void changeNewEmail(String newEmail);

    }

}
