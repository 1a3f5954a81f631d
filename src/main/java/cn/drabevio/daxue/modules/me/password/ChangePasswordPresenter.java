/*
 * Sends the old and new passwords to the server through HttpClients. When a non-null reply
 * arrives, it shows a success toast and closes the activity it was built with. onError is not
 * overridden here, so failures fall to DefaultSubscriber.
 */
package cn.drabevio.daxue.modules.me.password;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;

/**
 * 修改密码
 */
public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
    private ChangePasswordActivity changePasswordActivity;

    public ChangePasswordPresenter(ChangePasswordActivity changePasswordActivity) {
        this.changePasswordActivity = changePasswordActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void changeNewPassword(String changePasssword_original,String changePasssword_new) {
        HttpClients.subscribe(HttpClients.apiStore().changNewPassword(changePasssword_original,changePasssword_new), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // A null reply is ignored, leaving the screen open with no message.
                if (s == null) return;
                ToastUtil.showShort("修改成功");
                changePasswordActivity.onBackPressed();
            }
        });
    }
}
