/*
 * Sends the two network requests behind the application form and applies their results to the
 * form's activity. getPhoneCode requests an SMS code, shows the server message as a toast or in
 * the activity's inline row, then starts a countdown that disables the get-code button and
 * relabels it each tick. applyUse submits the form, saves the phone as the stored account with an
 * empty password, and moves on to the login screen or the success screen depending on the response
 * flag. Both requests show a loading dialog on start and dismiss it in onNext and again on
 * completion.
 */
package cn.drabevio.daxue.modules.login.register;

import android.view.View;

import cn.drabevio.daxue.beans.user.PhoneCodeBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.modules.login.register.success.AppleSuccessActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.timer.TimerCount;

public class ApplyUsePresenter implements ApplyUseContract.Presenter {

    private ApplyUseActivity mView;
    /**
     * Count is the number of seconds shown on the get-code button. It is lowered by one per tick
     * and reset to SMSCODEDEFAULTNUM in onFinish, so the next countdown starts from 60.
     */
    private int Count = SMSCODEDEFAULTNUM;
    public final static int SMSCODEDEFAULTNUM = 60;


    public ApplyUsePresenter(ApplyUseActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    /**
     * @param phone
     * @Unity
     * @Describe   获取短信验证码
     */
    @Override
    public void getPhoneCode(String phone) {
        HttpClients.subscribe(HttpClients.apiStore().getApplyUsePhoneCode(phone), new DefaultSubscriber<PhoneCodeBean>() {

            @Override
            public void onStart() {
                super.onStart();
                ApplyUsePresenter.this.mView.showLoadingDialog();
            }

            @Override
            public void onNext(PhoneCodeBean phoneCodeBean) {
                super.onCompleted();
                LogUtil.e("------------------------------------验证码已发送-----------------------------");
                ApplyUsePresenter.this.mView.stopLoadingDialog();

                // A null body returns before countTime, so the button stays clickable and no
                // countdown starts, though the dialog is already dismissed.
                if (phoneCodeBean == null)
                    return;


                // When the flag is true the message is shown as a toast and the inline row is
                // hidden; otherwise the row is shown with the message. The countdown starts in
                // both cases.
                if (phoneCodeBean.isSendTrue()) {
                    ToastUtil.showShort(phoneCodeBean.getMsg());
                    ApplyUsePresenter.this.mView.ll_code_nemver_show.setVisibility(View.GONE);

                } else {

                    ApplyUsePresenter.this.mView.ll_code_nemver_show.setVisibility(View.VISIBLE);
                    ApplyUsePresenter.this.mView.tv_code_nemver_show.setText(phoneCodeBean.getMsg());

                }

                countTime();

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Dismissing the dialog here as well covers a completion that arrives without any
                // onNext.
                ApplyUsePresenter.this.mView.stopLoadingDialog();
                LogUtil.e("------------------------------------onCompleted-----------------------------");
            }
        });
    }

    /**
     * @Unity
     * @Describe  申请接口
     * @param name
     * @param user
     * @param business
     * @param phone
     * @param code
     * @param address
     */
    @Override
    public void applyUse(String name, String user, String business, final String phone
            , String code, String address) {

        HttpClients.subscribe(HttpClients.apiStore().applyUse(name,user,business,phone,code,address), new DefaultSubscriber<PhoneCodeBean>() {
            @Override
            public void onStart() {
                super.onStart();
                ApplyUsePresenter.this.mView.showLoadingDialog();
            }

            @Override
            public void onNext(PhoneCodeBean phoneCodeBean) {
                super.onCompleted();
                ApplyUsePresenter.this.mView.stopLoadingDialog();

                if (phoneCodeBean == null)
                    return;

                // The account is saved before the flag is checked, so it is stored whichever
                // screen follows; AppleSuccessActivity reads it back under the key account.
                SpUtil.putString("account",phone);
                SpUtil.putString("password","");

                // A true flag goes straight to LoginActivity, while a false one opens
                // AppleSuccessActivity and passes it the response message.
                if (phoneCodeBean.isSendTrue()) {
                    ApplyUsePresenter.this.mView.goThenKill(LoginActivity.class);

                } else {


                    ApplyUsePresenter.this.mView.goThenKill(AppleSuccessActivity.class, phoneCodeBean.getMsg());

                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                ApplyUsePresenter.this.mView.stopLoadingDialog();
            }
        });

    }

    /**
     * @Unity
     * @Describe   定时器
     */
    private void countTime() {
        // The timer runs for 60000 ms in 1000 ms ticks, and each tick lowers Count and shows it,
        // so 60 becomes "59s". The finish callback restores the retry label, re-enables the button
        // and hides the message row.
        new TimerCount(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Count--;
                ApplyUsePresenter.this.mView.changeSmsText(Count + "s");
                ApplyUsePresenter.this.mView.setGetCodeClickAble(false);
            }

            @Override
            public void onFinish() {
                ApplyUsePresenter.this.mView.changeSmsText("重新获取");
                ApplyUsePresenter.this.mView.setGetCodeClickAble(true);
                ApplyUsePresenter.this.mView.ll_code_nemver_show.setVisibility(View.GONE);
                Count = SMSCODEDEFAULTNUM;
            }
        }.start();
    }
}
