/*
 * Share card for one live session. LiveSharePresenter fills the card's views from the room info.
 * The user can save the rendered card as a PNG under DCIM/Camera, or send that file to the WeChat
 * image-share screen. Both buttons set isShareWX and then go through the storage permission check,
 * which leads to savePictrue, possibly only after the permission callback. Once the file is
 * written, the flag decides between opening the share intent and showing the saved dialog. onResp
 * turns SDK result codes into toasts.
 */
package cn.drabevio.daxue.modules.live.push.share;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;
import cn.drabevio.daxue.widget.dialog.SavePictureDialog;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveShareActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Used as the context for the permission re-check and the toast in onRequestPermissionsResult.
     */
    private Activity mContext;
    /**
     * Set by whichever button was tapped and read only after the file is written. The choice
     * therefore holds even when the save happens later, from the permission callback.
     */
    private boolean isShareWX = false;
    /**
     * Protected rather than private so LiveSharePresenter, in the same package, can read it for
     * its request.
     */
    protected String liveId = "";

    /**
     * Static, so the external storage root is read once, when the class loads.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The file name is fixed, so each save overwrites the previous card. Sharing reads the same
     * path that saving writes.
     */
    public String pathCamera = FILE_SAVEPATH + "/DCIM/Camera/qxdx_share_1.png";//相机路径
    /**
     * Marks the storage request so onRequestPermissionsResult can recognise its own result.
     */
    private final int STORAGE_REQUEST_CODE = 0x1006;

    RelativeLayout rl_live_share_layout, rv_course_share_show;
    ImageView iv_share_user_avatar, iv_live_share_cover, iv_live_share_code;
    TextView tv_share_user_name, tv_share_user_desc, tv_live_share_title, tv_live_share_time, tv_live_share_money;

    @Override
    protected void initData() {
        mContext = this;
        liveId = getIntent().getStringExtra("liveId");
        rl_live_share_layout = findViewById(R.id.rl_live_share_layout);
        iv_share_user_avatar = findViewById(R.id.iv_share_user_avatar);
        tv_share_user_name = findViewById(R.id.tv_share_user_name);
        tv_share_user_desc = findViewById(R.id.tv_share_user_desc);
        iv_live_share_cover = findViewById(R.id.iv_live_share_cover);
        tv_live_share_time = findViewById(R.id.tv_live_share_time);
        tv_live_share_money = findViewById(R.id.tv_live_share_money);
        iv_live_share_code = findViewById(R.id.iv_live_share_code);
        tv_live_share_title = findViewById(R.id.tv_live_share_title);
        rv_course_share_show = findViewById(R.id.rv_course_share_show);

        findViewById(R.id.rl_live_share_layout).setOnClickListener(this);
        findViewById(R.id.rv_course_share_show).setOnClickListener(this);
        findViewById(R.id.ll_live_share_save_picture).setOnClickListener(this);
        findViewById(R.id.ll_Live_share_to_wx).setOnClickListener(this);
        findViewById(R.id.iv_live_share_cancle).setOnClickListener(this);

        new LiveSharePresenter(this).start();
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L))
            return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            // Tapping the outer layout or the cancel icon closes the screen. Taps on
            // rv_course_share_show reach the default branch and do nothing.
            case R.id.rl_live_share_layout:
            case R.id.iv_live_share_cancle:
                finish();
                break;
            case R.id.ll_Live_share_to_wx:
                isShareWX = true;
                //检测权限
                checkStoragePermission();
                break;
            case R.id.ll_live_share_save_picture:
                isShareWX = false;
                //检测权限
                checkStoragePermission();
                break;
            default:
                break;
        }
    }

    //分享图片
    private void sharePictureToWX() {
        // The explicit component sends the intent straight to the image-share activity of package
        // com.tencent.mm, which createChooser then wraps.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(pathCamera);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.drabevio.daxue", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setComponent(comp);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));

    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeiXinAppInstall() {
        // The SDK handle is created lazily and kept in iwxapi for later calls.
        if (iwxapi == null)
            iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID");
        // Returns true only when the SDK reports the app as installed; otherwise it shows a toast
        // and returns false.
        boolean sIsWXAppInstalledAndSupported = iwxapi.isWXAppInstalled();
        if (sIsWXAppInstalledAndSupported) {
            return true;
        } else {
            Toast.makeText(getApplicationContext(), "请先安装最新版微信", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void savePictrue() {
        // The bitmap takes the card's current laid-out size. A width or height of 0 makes
        // createBitmap throw IllegalArgumentException, so the card must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(rv_course_share_show.getWidth(), rv_course_share_show.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the card and its child views into the bitmap, and that bitmap is what gets saved.
        rv_course_share_show.draw(canvas);
        FileOutputStream fos = null;
        // Creates each directory level under the storage root; the results of mkdirs are not
        // checked.
        File f = new File(FILE_SAVEPATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(FILE_SAVEPATH + "/DCIM");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(FILE_SAVEPATH + "/DCIM/Camera");
        if (!f.exists()) {
            f.mkdirs();
        }

        try {
            // If the file cannot be opened, a toast is shown and the method returns before
            // compressing anything.
            fos = new FileOutputStream(pathCamera);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (fos != null) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
            // 让系统相册刷新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(pathCamera));
            intent.setData(uri);
            sendBroadcast(intent);
            // The file is written and announced to the media scanner before this point, so the
            // share intent always points at a finished file.
            if (isShareWX) {
                sharePictureToWX();
            } else {
                showSavePictureSuccess();
            }
        } catch (IOException e) {
            // On any IOException from writing, the stream is closed and a failure toast is shown;
            // neither the share intent nor the dialog follows.
            try {
                fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    //微信
    //==========================================start==============================================
    private IWXAPI iwxapi;

    /**
     * Returns the given type followed by the current time in milliseconds, or only the
     * milliseconds when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses the bitmap to PNG bytes and optionally recycles it afterwards, so a recycled
     * bitmap must not be used again by the caller. A failure to close the stream is printed and
     * does not stop the result from being returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // ERR_UNSUPPORT and all unlisted codes share the same message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "发送返回";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
    //===========================================end===============================================

    /**
     * 检查文件读写权限
     */
    private void checkStoragePermission() {
        // Below API 23 the permission is granted at install, so saving proceeds at once. From 23
        // on, a missing grant triggers an asynchronous request, and saving resumes in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            } else {
                savePictrue();
            }
        } else {
            savePictrue();
        }
    }

    /**
     * Only the storage code leads to a save; any other code falls through with no effect.
     */
    private void permissionGranted(int request) {
        switch (request) {
            case STORAGE_REQUEST_CODE:
                savePictrue();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        //判断回调来自本页面
        if (requestCode == STORAGE_REQUEST_CODE) {
            // 查看结果：同意或者被拒绝
            int mReadExCheckPermission = PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (mReadExCheckPermission == PermissionChecker.PERMISSION_GRANTED) {//获得授权
                ConstantUtils.showMsg(mContext, "授权成功");
                permissionGranted(STORAGE_REQUEST_CODE);
            } else {
                gotoAppSetting();
            }
        }
    }

    private void gotoAppSetting() {
        OpenSettingDialog openSettingDialog = new OpenSettingDialog(this);
        openSettingDialog.show();
    }

    /**
     * Reached only from the save path, when isShareWX is false.
     */
    private void showSavePictureSuccess() {
        SavePictureDialog savePictureDialog = new SavePictureDialog(this);
        savePictureDialog.show();
    }

    @Override
    protected int initView() {
        return R.layout.activity_live_share;
    }
}
