/*
 * Sends the SMS-code and reset-password requests through HttpClients and updates
 * ResetPasswordActivity, reading and writing its fields directly. A successful code request starts
 * a 60-second countdown that rewrites the get-code button text and disables the button on each
 * tick, then restores it on finish. The shared Count field carries the remaining seconds from one
 * tick to the next. A successful reset shows the activity's success panel.
 */
package cn.drabevio.daxue.modules.login.reset;

import android.text.InputType;
import android.view.View;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.timer.TimerCount;

public class ResetPasswordPresenter implements ResetPasswordContract.Presenter {

    /**
     * The field is typed as the concrete activity, not the contract View, because the presenter
     * reaches the activity's package-private fields.
     */
    private ResetPasswordActivity mView;

    public static final int SMSCODEDEFAULTNUM = 60 ;

    /**
     * Holds the remaining seconds shown on the button; it drops by one per tick and returns to
     * SMSCODEDEFAULTNUM when the countdown ends.
     */
    private int Count = SMSCODEDEFAULTNUM;

    public ResetPasswordPresenter(ResetPasswordActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }


    @Override
    public void switchIsShowPassword() {
        // The input type is compared with the sum of the class and variation flags, so a field
        // with any other flag combination falls to the else branch and becomes a hidden password.
        if (mView.et_reset_password_new.getInputType()==InputType.TYPE_TEXT_VARIATION_PASSWORD+InputType.TYPE_CLASS_TEXT){
            mView.et_reset_password_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD+InputType.TYPE_CLASS_TEXT);
            // Puts the cursor back at the end of the text after the type change.
            mView.et_reset_password_new.setSelection(mView.et_reset_password_new.getText().toString().length());
        }else {
            mView.et_reset_password_new.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD+InputType.TYPE_CLASS_TEXT);
            mView.et_reset_password_new.setSelection(mView.et_reset_password_new.getText().toString().length());
        }
    }

    @Override
    public void getPhoneCode(String phone) {

        HttpClients.subscribe(HttpClients.apiStore().getPhoneCode(phone), new DefaultSubscriber<String>(){

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is closed in onNext or onCompleted.
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(String result) {
                super.onCompleted();

                LogUtil.e("------------------------------------验证码已发送-----------------------------");
                mView.stopLoadingDialog();
                LogUtil.e(result);

                ToastUtil.showShort("验证码已发送") ;

                // The countdown starts only after the server answers, so a request that yields no
                // result leaves the button as it was.
                countTime();

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                LogUtil.e("------------------------------------onCompleted-----------------------------");
            }
        });

    }

    @Override
    public void confirmResetPassword(String phone, String code, String password) {

        HttpClients.subscribe(HttpClients.apiStore().resetPassword(phone,code,password), new DefaultSubscriber<String>(){
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(String result) {
                super.onCompleted();

                LogUtil.e("------------------------------------密码重置成功-----------------------------");
                mView.stopLoadingDialog();
                LogUtil.e(result);

                // Reveals the success overlay, whose confirm button closes the activity.
                mView.ll_reset_password_success.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                LogUtil.e("------------------------------------onCompleted-----------------------------");
            }
        });


    }

    private void countTime(){
        // The countdown runs for 60 * 1000 ms and ticks every 1000 ms.
        TimerCount timerCount =  new TimerCount(SMSCODEDEFAULTNUM*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Count drops before it is shown, so with Count at 60 the first tick displays 59s.
                Count -- ;
                mView.changeSmsText(Count+"s");
                mView.setGetCodeClickAble(false);
            }

            @Override
            public void onFinish() {
                mView.changeSmsText("重新获取");
                mView.setGetCodeClickAble(true);
                // Restores the full count so the next request counts down from 60 again.
                Count = SMSCODEDEFAULTNUM ;
            }
        };

        timerCount.start();

    }

}
