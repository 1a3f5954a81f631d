/*
 * Handles the UI around SettingPresenter's logout request. It shows the loading dialog when the
 * request starts. On a reply it hides the dialog, blanks the stored cookie and token, and opens
 * LoginActivity.
 */
package cn.drabevio.daxue.modules.me.setting;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;

class LogoutSubscriber extends DefaultSubscriber<String> {
    final SettingPresenter presenter;

    LogoutSubscriber(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.settingActivity.showLoadingDialog();
    }

    @Override
    public void onNext(String s) {
        // Calls the superclass onCompleted rather than onNext; the dialog is stopped again in
        // onCompleted below.
        super.onCompleted();
        presenter.settingActivity.stopLoadingDialog();
        LogUtil.e(s);
        // Any reply counts as a logout, whatever its content. The stored values are overwritten
        // with empty strings rather than removed.
        SpUtil.putString("login_cookie", "");//退出时，缓存值置为空
        SpUtil.putString("usrtoken", "");
        presenter.settingActivity.go(LoginActivity.class);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        presenter.settingActivity.stopLoadingDialog();
        LogUtil.e("------------------------------------onCompleted-----------------------------");
    }
}
