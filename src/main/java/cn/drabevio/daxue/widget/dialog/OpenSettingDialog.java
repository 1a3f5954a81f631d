/*
 * A centred dialog that offers to open the app's system settings page. The overrides give
 * BaseDialog its layout and gravity and wire both buttons. Both buttons dismiss the dialog, and
 * confirm also opens the application-details screen for this package.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

/**
 * 权限被拒绝时提示去应用设置页开启
 */
public class OpenSettingDialog extends BaseDialog implements View.OnClickListener {

    public OpenSettingDialog(Activity activity) {
        super(activity, R.style.base_dialog);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_dialog_delete_cancle).setOnClickListener(this);
        findViewById(R.id.tv_dialog_delete_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_delete_cancle:
                dismiss();
                break;
            case R.id.tv_dialog_delete_confirm:
                // The dialog is dismissed before leaving, so it is gone when the user returns from
                // settings.
                dismiss();
                // 打开本应用的详情设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI tells the settings screen which app's details to show.
                intent.setData(Uri.fromParts("package", baseActivity.getPackageName(), null));
                baseActivity.startActivity(intent);
                break;
        }
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.widget_open_setting;
    }
}
