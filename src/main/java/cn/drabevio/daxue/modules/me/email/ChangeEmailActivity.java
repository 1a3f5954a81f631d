/*
 * Screen for entering a new email address. initData finds the views, makes this activity the click
 * listener for the back icon and the confirm button, and creates the presenter. onClick turns away
 * an empty entry with a toast; any other text goes to ChangeEmailPresenter, which sends it and
 * closes the screen when the server answers.
 */
package cn.drabevio.daxue.modules.me.email;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_top_title, tv_confirm_change_email;
    private EditText et_change_email_new;

    private ChangeEmailPresenter presenter;

    @Override
    protected void initData() {
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("修改邮箱");

        tv_confirm_change_email = findViewById(R.id.tv_confirm_change_email);
        et_change_email_new = findViewById(R.id.et_change_email_new);

        tv_confirm_change_email.setOnClickListener(this);

        // The presenter is given this activity so it can call onBackPressed after a successful
        // change; it must exist before the first confirm tap reaches onClick.
        presenter = new ChangeEmailPresenter(this);
    }

    @Override
    protected int initView() {
        return R.layout.activity_change_email;
    }

    @Override
    public void onClick(View view) {
        // When BaseUtil.isFastClick(200) returns true the click is dropped before logging, so
        // neither back nor confirm runs for that tap.
        if (BaseUtil.isFastClick(200))
            return;
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_confirm_change_email:
                String newEmail = et_change_email_new.getText().toString();
                // Only an empty string is rejected here; any other text, including spaces, is
                // passed on unchanged.
                if (TextUtils.isEmpty(newEmail)) {
                    ToastUtil.showShort("邮箱不能为空！");
                    return;
                }
                presenter.changeNewEmail(newEmail);
                break;
            default:
                break;
        }
    }
}
