/*
 * Shows how many days remain on an account and lets the user phone customer service. The remaining
 * days arrive as the string extra "accountResidueDay". Tapping the service row opens a
 * CallFhoneDialog, and its confirm button starts the call path. On API 23 and later that path
 * first asks for CALL_PHONE, and the answer comes back in onRequestPermissionsResult, which places
 * the call, shows an OpenSettingDialog or shows a denial message. The number dialled is always the
 * kefu_phone_number string resource.
 */
package cn.drabevio.daxue.modules.me.about;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.CallFhoneDialog;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;

public class AccountAlertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the CALL_PHONE request so onRequestPermissionsResult can match the answer to it.
     */
    private final int REQUEST_CODE = 0x1001;
    protected Context mContext;
    private LinearLayout ll_customer_service;
    protected CallFhoneDialog mCallFhoneDialog;
    private TextView tv_account_residue_day;

    @Override
    protected int initView() {
        return R.layout.activity_account_alert;
    }

    @Override
    protected void initData() {
        // Set here, before any click can happen, because the dialog and permission code below cast
        // it to Activity or pass it as the context.
        mContext = this;
        String text_account_Residue_Day = getIntent().getStringExtra("accountResidueDay");
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("账户续费");

        ll_customer_service = (LinearLayout) findViewById(R.id.ll_customer_service);
        tv_account_residue_day = (TextView) findViewById(R.id.tv_account_residue_day);
        ll_customer_service.setOnClickListener(this);
        // The extra must be present and hold a decimal integer, or Integer.parseInt throws; "12"
        // is shown as it is, while "0" or "-3" both show "0".
        if (Integer.parseInt(text_account_Residue_Day) > 0) {
            tv_account_residue_day.setText(text_account_Residue_Day);
        } else {
            tv_account_residue_day.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.ll_customer_service:
                showCallPhoneDialog();
                break;
        }
    }

    //拨打电话
    private void showCallPhoneDialog() {
        /**
         * 先关闭掉之前的弹框，再重新开启
         */
        if (mCallFhoneDialog != null) {
            mCallFhoneDialog.dismiss();
            mCallFhoneDialog = null;
        }
        mCallFhoneDialog = new CallFhoneDialog((Activity) mContext);
        // Confirming starts the call path first and only then closes the dialog.
        mCallFhoneDialog.setmDialogConfirmClick(new CallFhoneDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                callPhoneBuyEnterpriseNumber();
                mCallFhoneDialog.dismiss();
            }
        });
        mCallFhoneDialog.show();
    }


    private void callPhoneBuyEnterpriseNumber() {
        //检查当前操作系统是否为安卓6.0以上
        if (Build.VERSION.SDK_INT >= 23) {
            // PermissionChecker also reports app-op denials, so a permission that is declared but
            // switched off counts as not granted here.
            int checkCallPhonePermission = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);//检查是否有此权限
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {//没有的话
                // No call is placed here; it happens in onRequestPermissionsResult once the user
                // answers.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);//申请权限
            } else {
                //拨打电话
                callPhone(mContext.getResources().getString(R.string.kefu_phone_number));
            }
        } else {
            // Below API 23 the install-time grant is enough, so the call goes out directly.
            callPhone(mContext.getResources().getString(R.string.kefu_phone_number));
        }
    }

    private void callPhone(String phoneNum) {
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);

        //检查是否有拨打权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE: {
                // The permission is checked again rather than read from grantResults, so the
                // outcome reflects the current state even if the arrays come back empty.
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    //当权限被成功赋予的回调处理
                    ConstantUtils.showMsg(mContext, "授权成功");
                    //拨打电话
                    callPhone(mContext.getResources().getString(R.string.kefu_phone_number));
                } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PermissionChecker.PERMISSION_DENIED) {
                    // A plain PERMISSION_DENIED leads to a dialog that points the user to the app
                    // settings.
                    gotoAppSetting();
                } else {
                    // Reached for PERMISSION_DENIED_APP_OP, the remaining result PermissionChecker
                    // can return.
                    ConstantUtils.showMsg(mContext, getString(R.string.permission_deny));
                }
            }
            break;
        }
    }


    /**
     * 跳转到Settings
     */
    private void gotoAppSetting() {
        // This only shows the dialog; whatever its buttons do lives in OpenSettingDialog.
        final OpenSettingDialog openSettingDialog = new OpenSettingDialog(this);
        openSettingDialog.show();
    }

}
