/*
 * Sends the new email address to the server through HttpClients and, on a non-null response, shows
 * a success toast and closes the activity it was built with.
 */
package cn.drabevio.daxue.modules.me.email;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.ToastUtil;

public class ChangeEmailPresenter implements ChangeEmailContract.Presenter {

    private ChangeEmailActivity changeEmailActivity;

    public ChangeEmailPresenter(ChangeEmailActivity changeEmailActivity) {
        this.changeEmailActivity = changeEmailActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void changeNewEmail(String newEmail) {
        HttpClients.subscribe(HttpClients.apiStore().changNewEmail(newEmail), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                // A null response body ends the handler quietly: no toast appears and the screen
                // stays open.
                if (s == null) return;
                ToastUtil.showShort("修改成功");
                changeEmailActivity.onBackPressed();

            }
        });
    }
}
