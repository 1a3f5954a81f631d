/*
 * Collects a phone number, SMS code and a new password typed twice, checks them locally, and hands
 * them to ResetPasswordPresenter, which sends the code request and the reset request. The
 * presenter drives the get-code button back through changeSmsText and setGetCodeClickAble. It also
 * reads the password field and the success panel directly, so those fields must be bound in
 * initData before any presenter call. The text watcher turns the get-code button on only while the
 * phone field holds exactly 11 characters. A successful reset reveals the success panel, whose
 * confirm button closes the screen.
 */
package cn.drabevio.daxue.modules.login.reset;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.utils.ToastUtil;

/**
 *   重置密码界面
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, ResetPasswordContract.View {

    /**
     * These fields are package-private rather than private because ResetPasswordPresenter reads
     * et_reset_password_new and ll_reset_password_success directly.
     */
    EditText et_reset_account;

    EditText et_reset_code;

    EditText et_reset_password_new;

    EditText et_reset_password_new_2;

    TextView tv_reset_get_code;

    TextView tv_reset_password_confirm;

    LinearLayout ll_reset_password_success;  //密码重置成功

    TextView tv_top_title;

    private ResetPasswordPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initData() {

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);

        findViewById(R.id.iv_top_title_back).setOnClickListener(this);

        tv_top_title.setText("");

        et_reset_account = (EditText) findViewById(R.id.et_reset_account);
        et_reset_code = (EditText) findViewById(R.id.et_reset_code);
        et_reset_password_new= (EditText) findViewById(R.id.et_reset_password_new);
        et_reset_password_new_2 = (EditText) findViewById(R.id.et_reset_password_new_2) ;
        tv_reset_get_code= (TextView) findViewById(R.id.tv_reset_get_code);
        tv_reset_password_confirm = (TextView) findViewById(R.id.tv_reset_password_confirm);
        ll_reset_password_success = (LinearLayout) findViewById(R.id.ll_reset_password_success)  ;

        tv_reset_get_code.setOnClickListener(this);
        tv_reset_password_confirm.setOnClickListener(this);

        findViewById(R.id.tv_reset_password_success_confirm).setOnClickListener(this);

        // The watcher only reacts to later edits, so the button's state before any typing comes
        // from the layout.
        et_reset_account.addTextChangedListener(watcher_account);   // 设置 先输入11位手机号之后，开启获取验证码 按钮

        // The presenter is created after every view is bound because its callbacks touch those
        // views.
        presenter = new ResetPasswordPresenter(this);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_title_back:
                onBackPressed();      // 点击返回，关闭Activity
                break;

            case R.id.tv_reset_get_code:
                String account = et_reset_account.getText().toString() ;

                // This repeats the watcher's 11-character rule, so a click that still gets through
                // cannot send a malformed number.
                if (TextUtils.isEmpty(account) || account.length() != 11){
                    ToastUtil.showShort("请正确填写11位手机号");
                    break;
                }else {
                    presenter.getPhoneCode(account);
                }
                break;

            case R.id.tv_reset_password_confirm:

                String account1 = et_reset_account.getText().toString() ;
                String code = et_reset_code.getText().toString();
                String password = et_reset_password_new.getText().toString();
                String password_2 = et_reset_password_new_2.getText().toString();

                // Checks run in this order and stop at the first failure, so only one toast shows.
                // For example, a valid phone with a 5-digit code reports the code error even if
                // the passwords also differ.
                if (TextUtils.isEmpty(account1) || account1.length()!= 11){
                    ToastUtil.showShort("请正确填写11位手机号") ;
                    break;
                }

                if ( TextUtils.isEmpty(code) || code.length() != 6){
                    ToastUtil.showShort("请正确填写6位验证码");
                    break;
                }

                // Accepts 6 to 20 characters inclusive: lengths 6 and 20 pass, while 5 and 21 are
                // rejected.
                if ( TextUtils.isEmpty(password) || password.length()< 6 || password.length() > 20){
                    ToastUtil.showShort("密码长度为6-20位");
                    break;
                }

                // TextUtils.equals compares content, so two separately typed but identical
                // passwords match.
                if (!TextUtils.equals(password,password_2) ){
                    ToastUtil.showShort("两次密码不一致");
                    break;
                }

                // Only the first password is sent; password_2 serves solely as the match check
                // above.
                presenter.confirmResetPassword(account1,code,password);
                break;

            // This button sits on the success panel that the presenter makes visible after a
            // reset.
            case R.id.tv_reset_password_success_confirm:
                onBackPressed();
                break;

        }

    }


    @Override
    public void changeSmsText(String text) {
        // The null check makes a call that arrives before initData binds the view do nothing.
        if (tv_reset_get_code!=null){
            tv_reset_get_code.setText(text) ;
        }
    }


    @Override
    public void setGetCodeClickAble(boolean state) {
        if (tv_reset_get_code!=null){
            tv_reset_get_code.setClickable(state);
            tv_reset_get_code.setEnabled(state);
            // The text is blue when enabled and color_B5 when disabled, so the look follows the
            // clickable state.
            tv_reset_get_code.setTextColor(state?getResources().getColor(R.color.basic_blue):getResources().getColor(R.color.color_B5));
        }
    }


    /**
     * 监听 手机号 编辑框
     */

    private TextWatcher watcher_account = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing the 11th digit turns the button on. Deleting a digit, clearing the field or
            // reaching 12 characters turns it off again.
            if ( !StringUtil.isEmpty(s.toString())){   //当输入框非空时候，判断当前的输入字符数目是否是11位 ，如果是11位，则设置 获取验证码按钮可以点击
                if ( 11 == s.toString().length()){
                    setGetCodeClickAble(true);    // 设置可以点击
                }else {
                        setGetCodeClickAble(false);   // 设置不可点击
                }
            }else {
                setGetCodeClickAble(false);   // 设置不可点击
            }
        }
    };


}
