/*
 * Shows an about screen with the installed version name and offers three actions: going back,
 * opening PrivacyActivity (either plainly or with the argument "1"), and asking the server whether
 * a newer version exists. initData routes every click to the shared onClick, which drops rapid
 * repeat taps and then dispatches by view id. When a version check reports an update, an
 * UpdateDialog appears and replaces any one already open; otherwise a short toast says the app is
 * up to date.
 */
package cn.drabevio.daxue.modules.me.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.user.CheckNewVersionBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.me.privacy.PrivacyActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.UpdateDialog;

public class About_Activity extends BaseActivity implements View.OnClickListener {

    private TextView versionNumber;
    private String name;
    /**
     * Holds the dialog from the last version check so a repeated check can dismiss it before
     * showing a new one.
     */
    private UpdateDialog updateDialog;

    @Override
    protected int initView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("关于我们");

        versionNumber = (TextView) findViewById(R.id.about_version);
        findViewById(R.id.about_cheak_new).setOnClickListener(this);
        findViewById(R.id.tv_about_policy).setOnClickListener(this);
        findViewById(R.id.tv_about_user_agreement).setOnClickListener(this);//用户协议
        try {
            // The version name comes from the package's own PackageInfo; if the lookup throws, the
            // exception is only printed and name keeps whatever it held before.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            name = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionNumber.setText(name + "版本");
    }

    @Override
    public void onClick(View v) {
        // Taps that BaseUtil.isFastClick flags, given 200, are ignored so one double tap can't
        // open two screens or send two requests.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.about_cheak_new:
                checkNowVersion();
                break;
            case R.id.tv_about_policy:
                go(PrivacyActivity.class);
                break;
            case R.id.tv_about_user_agreement:
                go(PrivacyActivity.class, "1");
                break;
        }
    }

    public void checkNowVersion() {

        // The request is sent with the argument 1, and its response arrives in onNext.
        HttpClients.subscribe(HttpClients.apiStore().checkNowVersion(1), new DefaultSubscriber<CheckNewVersionBean>() {
            @Override
            public void onNext(CheckNewVersionBean bean) {
                if (bean.isNeed()) {
                    // Dismissing the earlier dialog first keeps at most one update dialog on
                    // screen when the user checks twice.
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }
                    // The fourth argument is true only when the response type equals 1.
                    updateDialog = new UpdateDialog(About_Activity.this, bean.getContent(), bean.getVersion(), bean.getType() == 1, bean.getUpdate_url());
                    updateDialog.show();
                } else {
                    ToastUtil.showShort("已是最新版本");
                }

            }
        });
    }
}
