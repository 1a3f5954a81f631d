/*
 * Shows an update prompt whose confirm button either starts DownloadAPKService with the update URL
 * or, once a download has finished, installs the downloaded APK. Download progress comes in from
 * outside through updateProgressView: a value of -1 stores the finished file and turns the button
 * into an install action, -2 turns it into a retry, and any other value shows a percentage. Forced
 * mode changes several paths at once. It hides the later button, blocks the back key and outside
 * touches, and keeps the dialog open while the download runs.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.http.download.DownloadAPKService;
import cn.drabevio.daxue.utils.LogUtil;

import java.io.File;
import java.util.Arrays;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = UpdateDialog.class.getSimpleName();
    private TextView updata_btn_left, updata_btn_right;
    private String titleText;
    private String updataUrl;
    private String version;
    /**
     * Set only by the -1 progress callback, so a non-null value means a downloaded package is
     * waiting to be installed; it is cleared again when the signature check rejects that package.
     */
    private File apkFile;

    private boolean isMustUpdata;

    /**
     * Kept as an Activity rather than a plain Context because it is used to reach the
     * PackageManager and to launch the system installer.
     */
    private Activity mActivity;

    public UpdateDialog(Activity context, String titleText, String version, boolean isMustUpdata, String updataUrl) {
        super(context, R.style.base_dialog);
        this.mActivity = context;
        this.titleText = titleText;
        this.isMustUpdata = isMustUpdata;
        this.version = version;
        this.updataUrl = updataUrl;

    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_update;
    }

    @Override
    protected void initData() {
        // Returning true from the key listener consumes back presses whose repeat count is 0, so
        // the dialog cannot be backed out of; other keys return false and keep their default
        // handling.
        if (isMustUpdata) {
            LogUtil.e("initData ==> 强制升级");
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                        return true;
                    }
                    return false;
                }
            });
        }
        updata_btn_left = (TextView) findViewById(R.id.updata_btn_left);
        updata_btn_right = (TextView) findViewById(R.id.updata_btn_right);
        // In forced mode only the confirm button is visible, so the user's only way forward is to
        // update.
        updata_btn_left.setVisibility(isMustUpdata ? View.GONE : View.VISIBLE);
        updata_btn_left.setText(R.string.txt_updata_later);
        updata_btn_right.setText(R.string.txt_updata_must);
        // An empty or null title or version leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(titleText)) {
            TextView updata_info = (TextView) findViewById(R.id.updata_info);
            updata_info.setText(titleText);
        }
        if (!TextUtils.isEmpty(version)) {
            TextView version_info = (TextView) findViewById(R.id.tv_update_version);
            version_info.setText("V" + version);
        }

        updata_btn_left.setOnClickListener(this);
        updata_btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updata_btn_left:

                if (isMustUpdata) {
                    dismiss();
                    baseActivity.finish();
                } else
                    dismiss();
                break;
            case R.id.updata_btn_right:
                // A finished download is reused instead of fetched again. If it is not signed like
                // the running app, the file is deleted and the field cleared, so the next tap
                // starts a fresh download.
                if (apkFile != null) {
                    if (isSignedAsThisApp(apkFile)) {
                        installApk(apkFile);
                        return;
                    }
                    apkFile.delete();
                    apkFile = null;
                    ((TextView) findViewById(R.id.updata_btn_right)).setText("重试");
                    return;
                }

                //启动后台下载服务
                ComponentName start = baseActivity.startService(new Intent(baseActivity.getApplicationContext(), DownloadAPKService.class).putExtra(DownloadAPKService.INTENT_URL, updataUrl));
                LogUtil.e("启动服务" + start);
                LogUtil.e("下载地址为: " + updataUrl);
                // In forced mode the dialog stays up with the button disabled. Progress -1 or -2
                // enables it again.
                if (isMustUpdata) {
                    ((TextView) findViewById(R.id.updata_btn_right)).setText(R.string.txt_updata_download);
                    findViewById(R.id.updata_btn_right).setEnabled(false);
                } else {

                    dismiss();
                }
                break;
        }

    }

    /**
     * 下载进度回调
     */
    public void updateProgressView(int progress, File file) {
        // Negative values are status codes rather than percentages, so they are checked first; for
        // example, progress 42 shows the download label followed by 42%.
        if (progress == -1) {
            this.apkFile = file;
            ((TextView) findViewById(R.id.updata_btn_right)).setText("安装");
            findViewById(R.id.updata_btn_right).setEnabled(true);
        } else if (progress == -2) {
            ((TextView) findViewById(R.id.updata_btn_right)).setText("重试");
            findViewById(R.id.updata_btn_right).setEnabled(true);
        } else {
            ((TextView) findViewById(R.id.updata_btn_right)).setText("正在下载" + progress + "%");
        }
    }

    /**
     * Returns true only when the archive parses with at least one signature, declares the running
     * app's package name, and has a signature array equal to the installed one in both order and
     * count; a missing installed package also yields false.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mActivity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    private void installApk(File apkFile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    //判断版本大于等于7.0
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = "cn.drabevio.daxue.fileProvider";
            uri = FileProvider.getUriForFile(mActivity, authority, apkFile);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(apkFile);
        }
        // setFlags in the first branch replaced all flags, so NEW_TASK is added here to sit
        // alongside the read-URI grant.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(i);
    }


}
