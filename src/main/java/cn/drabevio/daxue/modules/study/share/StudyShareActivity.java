/*
 * Share screen that renders a study summary card to a PNG and either saves it to the gallery or
 * hands it to WeChat. Tapping one of three thumbnails swaps the card background and the output
 * path together. The save and share buttons both set isShareWX and run the storage permission
 * check, which leads to savePictrue either at once or after onRequestPermissionsResult.
 * savePictrue draws the card into a bitmap, writes it to pathCamera, asks the media scanner to
 * index it, and then either shows a success dialog or launches the share intent, which reads the
 * same file. onResp turns WeChat SDK results into toasts, and data loading is started through
 * StudySharePresenter.
 */
package cn.drabevio.daxue.modules.study.share;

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
import android.widget.LinearLayout;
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

/**
 * 学习 分享页面
 *
 */
public class StudyShareActivity extends BaseActivity implements View.OnClickListener , IWXAPIEventHandler {


    /**
     * Computed once at class load from the external storage root; every output path is built under
     * it.
     */
    private static final String FILE_SAVEPATH =Environment.getExternalStorageDirectory().getAbsolutePath();
    TextView tv_top_title;
    ImageView iv_share_company_logo;
    ImageView iv_share_user_avatar;
    TextView tv_share_company_name;
    TextView tv_share_user_name;
    TextView tv_share_user_desc;
    TextView tv_share_user_study_day;
    TextView tv_share_user_study_course_num;
    TextView tv_share_user_study_time;
    TextView tv_share_month;//月份 完成课程
    TextView tv_share_day;//分享天 日期
    TextView tv_share_year;//年份
    ImageView iv_course_share_1;
    ImageView iv_course_share_2;
    ImageView iv_course_share_3;
    RelativeLayout rv_course_share_show;
    private LinearLayout ll_study_share_save_picture;
    private Activity mContext;
    /**
     * Written by onClick and read after the file is saved to choose between sharing and showing
     * the saved dialog.
     */
    private boolean isShareWX = false;
    /**
     * Starts as template 1's file; re-saving the same template overwrites that file.
     */
    public String pathCamera = FILE_SAVEPATH + "/DCIM/Camera/qxdx_share_1.png";
    /**
     * Request code that onRequestPermissionsResult matches before acting.
     */
    private final int STORAGE_REQUEST_CODE = 0x1006;
    private IWXAPI iwxapi;

    @Override
    protected int initView() {
        return R.layout.activity_study_share;
    }

    @Override
    protected void initData() {
        // Kept for the permission check and message in onRequestPermissionsResult.
        mContext=this;
        //1 属性初始化
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("分享");

        iv_share_company_logo = (ImageView) findViewById(R.id.iv_share_company_logo);
        iv_share_user_avatar = (ImageView) findViewById(R.id.iv_share_user_avatar);
        tv_share_company_name = (TextView) findViewById(R.id.tv_share_company_name);
        tv_share_user_name = (TextView) findViewById(R.id.tv_share_user_name);
        tv_share_user_desc = (TextView) findViewById(R.id.tv_share_user_desc);
        tv_share_user_study_day = (TextView) findViewById(R.id.tv_share_user_study_day);
        tv_share_user_study_course_num = (TextView) findViewById(R.id.tv_share_user_study_course_num);
        tv_share_user_study_time = (TextView) findViewById(R.id.tv_share_user_study_time);

        tv_share_month = (TextView) findViewById(R.id.tv_share_month);
        tv_share_day = (TextView) findViewById(R.id.tv_share_day);
        tv_share_year = (TextView) findViewById(R.id.tv_share_year);
        iv_course_share_1 = (ImageView) findViewById(R.id.iv_course_share_1);
        iv_course_share_2 = (ImageView) findViewById(R.id.iv_course_share_2);
        iv_course_share_3 = (ImageView) findViewById(R.id.iv_course_share_3);
        rv_course_share_show = (RelativeLayout) findViewById(R.id.rv_course_share_show);
        //2 点击事件初始化
        ll_study_share_save_picture = (LinearLayout) findViewById(R.id.ll_study_share_save_picture);
        iv_course_share_1.setOnClickListener(this);
        iv_course_share_2.setOnClickListener(this);
        iv_course_share_3.setOnClickListener(this);
        ll_study_share_save_picture.setOnClickListener(this);
        findViewById(R.id.ll_study_share_to_wx).setOnClickListener(this);
        //3 初始化网络请求
        new StudySharePresenter(this).start();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever BaseUtil.isFastClick(200) returns true.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.iv_course_share_1:
                // Background and file name change together, so choosing template 2 saves to
                // qxdx_share_2.png.
                rv_course_share_show.setBackground(getResources().getDrawable(R.drawable.bg_course_share_1));
                pathCamera = FILE_SAVEPATH + "/DCIM/Camera/qxdx_share_1.png";
                break;
            case R.id.iv_course_share_2:
                rv_course_share_show.setBackground(getResources().getDrawable(R.drawable.bg_course_share_2));
                pathCamera = FILE_SAVEPATH + "/DCIM/Camera/qxdx_share_2.png";
                break;
            case R.id.iv_course_share_3:
                rv_course_share_show.setBackground(getResources().getDrawable(R.drawable.bg_course_share_3));
                pathCamera = FILE_SAVEPATH + "/DCIM/Camera/qxdx_share_3.png";
                break;
            case R.id.ll_study_share_save_picture:
                // Both buttons take the same permission-then-save path; only isShareWX differs.
                isShareWX = false;
                checkStoragePermission();
                break;
            case R.id.ll_study_share_to_wx:
                isShareWX = true;
                checkStoragePermission();
                break;
        }
    }

    /**
     * Needs the card to be laid out, since createBitmap throws IllegalArgumentException when its
     * width or height is 0.
     */
    private void savePictrue() {
        //1 截屏 view 转 bitmap
        Bitmap bitmapShow = Bitmap.createBitmap(rv_course_share_show.getWidth(),
                rv_course_share_show.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapShow);
        // draw renders the card and its current background into the bitmap, giving a snapshot of
        // exactly what is on screen.
        rv_course_share_show.draw(canvas);
        //2 Bitmap 转成文件
        File saveFilePathDir = new File(FILE_SAVEPATH);
        // Each directory level is checked and created in turn, so the Camera folder exists before
        // the stream is opened.
        if (!saveFilePathDir.exists()) {
            saveFilePathDir.mkdirs();
        }
        File dcimFile = new File(FILE_SAVEPATH + "/DCIM");
        if (!dcimFile.exists()) {
            dcimFile.mkdirs();
        }
        File cameraFile = new File(FILE_SAVEPATH + "/DCIM/Camera");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        FileOutputStream fosCamera = null;
        try {
            // If the file can't be opened, a toast is shown and the method returns before any
            // compression.
            fosCamera = new FileOutputStream(pathCamera);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(StudyShareActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (fosCamera != null) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmapShow.compress(Bitmap.CompressFormat.PNG, 100, fosCamera);
                fosCamera.flush();
                fosCamera.close();
            }
            //保存图片后更新相册
            Intent intentCamera = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentCamera.setData(Uri.fromFile(new File(pathCamera)));
            sendBroadcast(intentCamera);
            // Sharing happens only after the file has been written, because the share intent
            // points at pathCamera.
            if (isShareWX) {
                sharePictureToWX();
            } else {
                showSavePictureSuccess();
            }
        } catch (IOException e) {
            Toast.makeText(StudyShareActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                fosCamera.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否安装微信
     */
    public boolean isWeiXinAppInstall() {
        // The API object is created lazily, once per activity, and reused by later checks.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID");
        }
        if (iwxapi.isWXAppInstalled()) {
            return true;
        } else {
            //提示用户没有安装微信
            Toast.makeText(this.getApplicationContext(), "请先安装最新版微信", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 分享图片到微信好友
     */
    private void sharePictureToWX() {
        // The explicit component sends the intent straight to the image share screen inside the
        // com.tencent.mm package rather than to any app that handles ACTION_SEND.
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(pathCamera);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(StudyShareActivity.this, "cn.drabevio.daxue", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.setComponent(componentName);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "img" at time 123 gives
        // "img123", and a null type gives just "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression runs before the optional recycle, so the bitmap is still valid when its
        // bytes are read.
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
        //微信发送请求到第三方应用时，会回调到该方法
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String msg = "";
        // Codes other than OK, user cancel and auth denied all get the generic message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                msg = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "分享被拒绝";
                break;
            default:
                msg = "发送返回";
                break;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 检查存储权限
     */
    private void checkStoragePermission() {
        // android 6  存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            savePictrue();
            return;
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            // The request is asynchronous; saving resumes in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_REQUEST_CODE);
        } else {
            savePictrue();
        }
    }

    /**
     * 授权成功后
     */
    private void permissionGranted(int requestCode) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            savePictrue();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode +
                "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        // The permission state is re-read with checkSelfPermission rather than taken from
        // grantResults; if it is granted the picture is saved, and otherwise the settings dialog
        // opens.
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PermissionChecker.PERMISSION_GRANTED) {
                ConstantUtils.showMsg(mContext, "授权成功");
                permissionGranted(STORAGE_REQUEST_CODE);
            } else {
                gotoAppSetting();
            }
        }
    }

    //跳转到设置页面
    private void gotoAppSetting() {
        // Shown when the permission is still missing after the request.
        OpenSettingDialog dialog=new OpenSettingDialog(this);
        dialog.show();
    }
    //保存图片成功
    private void showSavePictureSuccess(){
        // Shown only after a successful save when the user did not choose to share.
        SavePictureDialog dialog=new SavePictureDialog(this);
        dialog.show();
    }
}
