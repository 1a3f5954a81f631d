/*
 * Shows the outcome of an application: the text passed in the launching intent under intent_data,
 * the phone number ApplyUsePresenter saved as account, and a button back to login. Tapping the
 * text or its container copies it to the clipboard and confirms with a toast.
 */
package cn.drabevio.daxue.modules.login.register.success;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;

/**
 *      描述 :   申请成功界面
 *
 */


public class AppleSuccessActivity extends BaseActivity  implements View.OnClickListener{


    String password;

    @Override
    protected int initView() {
        return R.layout.activity_apply_success;
    }

    @Override
    protected void initData() {
        // The value is kept in a field because onClick copies it later; it is null when the extra
        // is absent.
        password = getIntent().getStringExtra("intent_data");

        TextView tv_copy_password = (TextView)findViewById(R.id.tv_copy_password);

        TextView tv_apply_account = (TextView)findViewById(R.id.tv_apply_account);

        tv_copy_password.setText(password);

        tv_apply_account.setText("您的账号"+SpUtil.getsString("account",""));

        findViewById(R.id.tv_copy_password).setOnClickListener(this);
        findViewById(R.id.ll_copy_password).setOnClickListener(this);

        findViewById(R.id.tv_apply_go_login).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This case falls through to the container's case, so both views copy the same value.
            case R.id.tv_copy_password:

            case R.id.ll_copy_password:

                ClipboardManager manager = (ClipboardManager)getSystemService(this.CLIPBOARD_SERVICE);
                // The clip has a null label and carries only the plain text.
                ClipData clip=ClipData.newPlainText(null,password);
                manager.setPrimaryClip(clip);

                ToastUtil.showShort("密码:"+password+"，已复制到剪切板。");

                break;

            case R.id.tv_apply_go_login:
                // goThenKill opens the login screen and leaves this one.
                goThenKill(LoginActivity.class);
                break;
        }

    }
}
