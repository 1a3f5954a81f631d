/*
 * Collects the old password and the new one typed twice, checks them on the device, and passes
 * valid input to ChangePasswordPresenter, which calls the server and closes the screen on success.
 * initData binds the views and creates the presenter, so onClick depends on it having run first.
 * The back arrow and the confirm button share one click handler.
 */
package cn.drabevio.daxue.modules.me.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_top_title;
    private ChangePasswordPresenter presenter;
    private EditText et_change_password_original;
    private EditText et_change_password_new;
    private EditText et_change_password_new_again;
    private TextView tv_confirm_change_password;



    @Override
    protected void initData() {
        tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("修改密码");


        et_change_password_original=(EditText) findViewById(R.id.et_change_password_original);
        et_change_password_new=(EditText) findViewById(R.id.et_change_password_new);
        et_change_password_new_again=(EditText) findViewById(R.id.et_change_password_new_again);

        tv_confirm_change_password=(TextView)findViewById(R.id.tv_confirm_change_password);
        tv_confirm_change_password.setOnClickListener(this);

        presenter = new ChangePasswordPresenter(this);
    }




    @Override
    public void onClick(View view) {
        // BaseUtil.isFastClick(200) drops rapid repeat clicks, so a double tap on confirm does not
        // send two change requests.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;

            case R.id.tv_confirm_change_password:
                String changePasssword_original=et_change_password_original.getText().toString();
                String changePasssword_new=et_change_password_new.getText().toString();
                String changePasssword_new_again=et_change_password_new_again.getText().toString();
                // Checks run in order and stop at the first failure: an empty old password, then a
                // mismatch between the two new entries, then the length. Example: "abc" typed
                // twice passes the match check but has length 3, so the 6-20 message is shown.
                if(TextUtils.isEmpty(changePasssword_original) ){
                    ToastUtil.showShort("请输入账号原密码!");
                    return;
                }else  if(!TextUtils.equals(changePasssword_new,changePasssword_new_again)){
                    ToastUtil.showShort("两次输入的新密码不一致!");
                    return;
                }else  if(changePasssword_new.length() < 6||changePasssword_new.length() > 20){
                    ToastUtil.showShort("密码长度为6-20位!");
                    return;
                }else{
                    // Only the old password and the first new entry are sent; the repeat entry
                    // serves only the match check.
                    presenter.changeNewPassword(changePasssword_original,changePasssword_new);
                }
                break;

            default:
                break;
        }

    }


    @Override
    protected int initView() {
        return R.layout.activity_change_password;
    }
}
