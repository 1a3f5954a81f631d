/*
 * Shows the login form prefilled from the saved account and password, checks that both are filled
 * in, and hands them to LoginPresenter, which calls loginSuccess once both the main and the live
 * login succeed. The USER_NEED_LOGIN extra decides where success leads: back to the interrupted
 * screen by finishing, or to MainActivity after the other activities are closed. onResume and
 * onPause tell APP whether this screen is in front.
 */
package cn.drabevio.daxue.modules.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.login.register.ApplyUseActivity;
import cn.drabevio.daxue.modules.login.reset.ResetPasswordActivity;
import cn.drabevio.daxue.modules.me.privacy.PrivacyActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.LoginAlartDialog;

/**
 * 登录界面
 * Opened from the splash screen, after a trial application, on logout, and with "USER_NEED_LOGIN"
 * when an answer says "0403"; in that case a successful login returns to the interrupted screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    EditText et_login_account;
    EditText et_login_password;

    private LoginPresenter presenter;
    /**
     * Set when HttpClients/LiveHttpClients opened this screen because the session ran out.
     */
    private boolean isUserNeedLogin;

    @Override
    protected int initView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // Any non-empty value of the extra counts; the value itself is not used.
        isUserNeedLogin = !TextUtils.isEmpty(getIntent().getStringExtra("USER_NEED_LOGIN"));

        et_login_account = (EditText) findViewById(R.id.et_login_account);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        // Both fields default to ""; LoginPresenter stores them after a successful main login, so
        // the last account shows here again.
        et_login_account.setText(SpUtil.getsString(Constants.SP_ACCOUNT, ""));
        et_login_password.setText(SpUtil.getsString(Constants.SP_PASSWORD, ""));

        setOnClickListener(this, R.id.tv_login_confirm, R.id.tv_login_apply_use, R.id.tv_login_forget_password,
                R.id.tv_login_agreement, R.id.tv_login_privacy);

        presenter = new LoginPresenter(this);
        presenter.start();

        // 用户协议与隐私政策提示，同意后不再显示
        if (SpUtil.getBoolean(Constants.SP_LOGIN_ALART, true)) {
            new LoginAlartDialog(this).show();
        }
    }

    @Override
    public void onClick(View v) {
        // A click within 200 ms of the last accepted one is dropped, so a double tap cannot send
        // two logins.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_login_confirm:
                // The account is trimmed but the password is kept as typed, so spaces in a
                // password are sent.
                String account = et_login_account.getText().toString().trim();
                String password = et_login_password.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showShort("请输入账号");
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showShort("请输入密码");
                    break;
                }
                presenter.userLogin(account, password);
                break;
            case R.id.tv_login_apply_use:
                go(ApplyUseActivity.class);
                break;
            case R.id.tv_login_forget_password:
                go(ResetPasswordActivity.class);
                break;
            case R.id.tv_login_agreement:
                // The agreement link passes "1" to PrivacyActivity and the privacy link passes
                // nothing; one screen serves both.
                go(PrivacyActivity.class, "1");
                break;
            case R.id.tv_login_privacy:
                go(PrivacyActivity.class);
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // When opened for an expired session, finishing returns to the screen underneath without
        // clearing any other activity.
        if (isUserNeedLogin) {
            finish();
            return;
        }
        // 关闭之前的页面，进入首页
        APP.removeOthersActivity_(this);
        goThenKill(MainActivity.class, "main");
    }

    @Override
    public void onResume() {
        super.onResume();
        // APP is told that this screen is in front; onPause clears the flag again.
        APP.setLoginActivityRunningFront(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        APP.setLoginActivityRunningFront(false);
    }
}
