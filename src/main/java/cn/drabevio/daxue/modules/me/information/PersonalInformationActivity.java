/*
 * Shows the signed-in user's profile and lets them change sex, email, password and avatar.
 * initData binds the views and creates a PersonalInformationPresenter; onResume asks it to fetch
 * the user, and it writes straight into this activity's view fields. An avatar change runs as a
 * chain: a bottom-dialog button calls openCameraPermission, then permissionGranted or
 * onRequestPermissionsResult dispatch by request code until openCamera or openPicture launches an
 * external activity. onActivityResult turns the returned image into image_path, and uploadIcon
 * shrinks it and hands it to the presenter. The fields file_camera and image_path carry state
 * across these asynchronous steps.
 */
package cn.drabevio.daxue.modules.me.information;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.me.email.ChangeEmailActivity;
import cn.drabevio.daxue.modules.me.password.ChangePasswordActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.BitmapUtils;
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ScreenUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes 1001 to 1004 key the runtime permission requests and the permissionGranted switch;
     * none of them is passed to startActivityForResult.
     */
    private final int CAMERA_REQUEST_CODE = 1001;
    private final int CAMERA_PICTURE_REQUEST_CODE = 1004;
    private final int UPLOAD_ICON_REQUEST_CODE = 1002;
    private final int PICTURE_REQUEST_CODE = 1003;
    /**
     * CAMER (0) matches the request code openCamera gives startActivityForResult; the gallery
     * result is matched by the literal 1, which equals PICHER.
     */
    private final int PICHER = 1;
    private final int CAMER = 0;
    protected Context mContext;
    private PersonalInformationPresenter presenter;
    /**
     * These view fields are package-visible; the presenter writes the header image and the five
     * user TextViews below directly.
     */
    TextView tv_top_title;
    ImageView iv_information_user_header;
    TextView tv_information_user_name;
    TextView tv_information_user_sex;
    TextView tv_information_user_job;
    TextView tv_information_user_phone;
    TextView tv_information_user_email;
    private Uri imgUri;
    /**
     * Photo target set by openCamera before the camera launches and read back in onActivityResult;
     * a gallery pick overwrites it with the chosen image's file.
     */
    private File file_camera;
    private String image_path;

    @Override
    protected void initData() {
        mContext = this;
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("个人信息");

        iv_information_user_header = (ImageView) findViewById(R.id.iv_information_user_header);
        tv_information_user_name = (TextView) findViewById(R.id.tv_information_user_name);
        tv_information_user_sex = (TextView) findViewById(R.id.tv_information_user_sex);
        tv_information_user_job = (TextView) findViewById(R.id.tv_information_user_job);
        tv_information_user_phone = (TextView) findViewById(R.id.tv_information_user_phone);
        tv_information_user_email = (TextView) findViewById(R.id.tv_information_user_email);

        findViewById(R.id.tv_information_change_password).setOnClickListener(this);
        findViewById(R.id.tv_information_user_email_bg).setOnClickListener(this);
        findViewById(R.id.tv_information_user_sex_left).setOnClickListener(this);
        findViewById(R.id.iv_information_user_header).setOnClickListener(this);

        // presenter is created here and used by onResume, so initData has to run before the first
        // resume.
        presenter = new PersonalInformationPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the profile is fetched again whenever this screen comes back to
        // the front.
        presenter.initUserData();
    }

    @Override
    public void onClick(View v) {
        // When BaseUtil.isFastClick(200) returns true this tap is ignored and no screen or dialog
        // opens.
        if (BaseUtil.isFastClick(200)) {
            return;
        }

        LogUtil.e("==============onClick============" + v);

        switch (v.getId()) {
            case R.id.tv_information_change_password:
                go(ChangePasswordActivity.class);
                break;
            case R.id.tv_information_user_email_bg:
                go(ChangeEmailActivity.class);
                break;
            case R.id.tv_information_user_sex_left:
                showBottomChangeSexDialog();
                break;
            case R.id.iv_information_user_header:
                showBottomChangeAvatarDialog();
                break;
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    Dialog changeSexDialog;

    /**
     * Rebuilds the picker each time: a dialog still on screen is dismissed first, then a new one
     * is shown, its window widened to the full screen width and pinned to the bottom edge.
     */
    private void showBottomChangeSexDialog() {
        if (changeSexDialog != null && changeSexDialog.isShowing()) {
            changeSexDialog.dismiss();
            changeSexDialog = null;
        }
        changeSexDialog = new Dialog(this, R.style.custom_dialog);
        changeSexDialog.show();
        //弹出底部 全宽dialog
        WindowManager.LayoutParams layoutParams = changeSexDialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.getInstance(this).getScreenWidth();
        changeSexDialog.getWindow().setAttributes(layoutParams);
        changeSexDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        changeSexDialog.setContentView(R.layout.dialog_bottom_menu_sex);

        Button btn_select_man = changeSexDialog.findViewById(R.id.btn_select_man);
        btn_select_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is sent for 男 and 2 for 女; the presenter displays 男 only for 1 and 女 for any
                // other value, and reloads the profile after a non-null reply.
                presenter.changeUserSex(1);
                changeSexDialog.dismiss();

            }
        });

        Button btn_select_woman = changeSexDialog.findViewById(R.id.btn_select_woman);
        btn_select_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeUserSex(2);
                changeSexDialog.dismiss();

            }
        });

    }

    //底部选择对话框
    Dialog changeAvatarDialog;

    /**
     * Same bottom-sheet setup as the sex picker. The camera and gallery buttons only start
     * permission checks; the dialog is closed later by openCamera or openPicture once the external
     * activity has been launched.
     */
    private void showBottomChangeAvatarDialog() {
        if (changeAvatarDialog != null && changeAvatarDialog.isShowing()) {
            changeAvatarDialog.dismiss();
            changeAvatarDialog = null;
        }
        changeAvatarDialog = new Dialog(this, R.style.custom_dialog);
        changeAvatarDialog.show();
        //弹出底部 全宽dialog
        WindowManager.LayoutParams layoutParams = changeAvatarDialog.getWindow().getAttributes();
        layoutParams.width = ScreenUtil.getInstance(this).getScreenWidth();
        changeAvatarDialog.getWindow().setAttributes(layoutParams);
        changeAvatarDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        changeAvatarDialog.setContentView(R.layout.dialog_bottom_menu_avatar);

        Button btn_select_camera = changeAvatarDialog.findViewById(R.id.btn_select_camera);
        btn_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera flow checks CAMERA first; once that is held it goes on to check
                // READ_EXTERNAL_STORAGE under CAMERA_PICTURE_REQUEST_CODE before the camera opens.
                openCameraPermission(Manifest.permission.CAMERA, CAMERA_REQUEST_CODE);
            }
        });

        Button btn_select_photo = changeAvatarDialog.findViewById(R.id.btn_select_photo);
        btn_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PICTURE_REQUEST_CODE);
            }
        });

        Button btn_select_cancle = changeAvatarDialog.findViewById(R.id.btn_select_cancle);
        btn_select_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAvatarDialog.dismiss();
            }
        });

    }

    /**
     * On API 23 and up, requests the permission only when it is missing and otherwise continues at
     * once through permissionGranted with the same code; below 23 permissions are granted at
     * install, so it always continues. After a request, the flow resumes in
     * onRequestPermissionsResult.
     */
    private void openCameraPermission(String requestMsg, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            if (PermissionChecker.checkSelfPermission(this, requestMsg) != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{requestMsg}, requestCode);
            } else {
                // 有权限执行相关操作
                permissionGranted(requestMsg, requestCode);
            }
        } else {
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            permissionGranted(requestMsg, requestCode);
        }

    }

    /**
     * 打开相机
     */
    private void openCamera(String msg1, String msg2) {
        // Needs both given permissions; if either is missing only a toast is shown and no camera
        // is launched.
        if (ActivityCompat.checkSelfPermission(PersonalInformationActivity.this,
                msg1) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(PersonalInformationActivity.this,
                msg2) == PackageManager.PERMISSION_GRANTED) {
            //照片保存到应用外部文件目录下的 qydx/data 文件夹中，文件名为拍摄时间 .jpg
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = CardUtil.getAPPExternalFilesDirPath() + "qydx" + File.separator + "data";
            FileUtil.isExist2(path);
            // The camera returns no path of its own, so this file is remembered for
            // onActivityResult.
            file_camera = new File(CardUtil.getAPPExternalFilesDirPath() + "qydx" + File.separator + "data", getPicName());
            if (Build.VERSION.SDK_INT >= 24) {
                imgUri = FileProvider.getUriForFile(mContext, "cn.drabevio.daxue", file_camera);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imgUri = Uri.fromFile(file_camera);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // EXTRA_OUTPUT makes the camera write the full image to imgUri; request code 0 is what
            // onActivityResult matches as CAMER.
            startActivityForResult(intent, 0);
            // The dialog is closed only after a successful launch, so a missing permission leaves
            // it open for another try.
            if (changeAvatarDialog != null && changeAvatarDialog.isShowing()) {
                changeAvatarDialog.dismiss();
                changeAvatarDialog = null;
            }

        } else {
            ToastUtil.showShort("相关权限未开通，请在设置界面开通。");
        }
    }

    /**
     * 开启相册
     */
    private void openPicture(String msg) {
        if (ActivityCompat.checkSelfPermission(PersonalInformationActivity.this,
                msg) == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
            if (changeAvatarDialog != null && changeAvatarDialog.isShowing()) {
                changeAvatarDialog.dismiss();
                changeAvatarDialog = null;
            }

        } else {
            ToastUtil.showShort("相关权限未开通，请在设置界面开通。");
        }
    }

    public String getPicName() {
        // Names the photo after the current time with the pattern yyyy-MM-dd_hhmmss plus .jpg, hh
        // being the 12-hour hour in Android's DateFormat.
        return DateFormat.format("yyyy-MM-dd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
    }

    /**
     * Runs once a permission is held. CAMERA_REQUEST_CODE chains on to the storage check,
     * CAMERA_PICTURE_REQUEST_CODE opens the camera, PICTURE_REQUEST_CODE opens the gallery, and
     * UPLOAD_ICON_REQUEST_CODE uploads the image at image_path, so image_path must be set before
     * that code is dispatched.
     */
    private void permissionGranted(String msg, int requestCode) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                openCameraPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CAMERA_PICTURE_REQUEST_CODE);
                break;
            case PICTURE_REQUEST_CODE:
                openPicture(msg);
                break;
            case CAMERA_PICTURE_REQUEST_CODE:
                openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case UPLOAD_ICON_REQUEST_CODE:
                uploadIcon(msg, image_path);
                break;
            default:
                break;
        }
    }

    /**
     * Re-checks the given permission, then shrinks the image at image_path with
     * BitmapUtils.getPictureToSmallFile and passes the result to the presenter; a null result
     * stops here with a toast and nothing is uploaded.
     */
    public void uploadIcon(String mag, String image_path) {

        if (ActivityCompat.checkSelfPermission(PersonalInformationActivity.this, mag)
                != PackageManager.PERMISSION_GRANTED) {
            ConstantUtils.showMsg(mContext, "相关权限没有开通同，请在设置页面开通。");
            return;
        }
        LogUtil.e(image_path);
        File file = BitmapUtils.getPictureToSmallFile(image_path);
        if (file == null) {
            ToastUtil.showShort("图片处理失败");
            return;
        }
        LogUtil.e("=================uploadIcon=================");
        LogUtil.e(file.getAbsolutePath());

        presenter.uploadUserAvatar(file);
    }

    /**
     * Decides from the permission state read again with PermissionChecker, not from grantResults.
     * Each granted case continues exactly as permissionGranted would for that code, and each
     * denied case shows the permission_deny string.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    openCameraPermission(Manifest.permission.READ_EXTERNAL_STORAGE, CAMERA_PICTURE_REQUEST_CODE);

                } else {
                    ConstantUtils.showMsg(mContext, getString(R.string.permission_deny));
                }
                break;

            case UPLOAD_ICON_REQUEST_CODE:
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    uploadIcon(Manifest.permission.READ_EXTERNAL_STORAGE, image_path);

                } else {
                    ConstantUtils.showMsg(mContext, getString(R.string.permission_deny));
                }
                break;

            case PICTURE_REQUEST_CODE:
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    openPicture(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ConstantUtils.showMsg(mContext, getString(R.string.permission_deny));
                }
                break;

            case CAMERA_PICTURE_REQUEST_CODE:
                // The camera needs both permissions here, matching openCamera's own check.
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    openCamera(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    ConstantUtils.showMsg(mContext, getString(R.string.permission_deny));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMER:
                try {
                    // image_path is stored in a field because permissionGranted reads it when the
                    // code is UPLOAD_ICON_REQUEST_CODE. A cancelled camera (not -1, RESULT_OK) has
                    // written no photo, so nothing is uploaded.
                    if (resultCode == -1 && file_camera != null) {
                        image_path = file_camera.getAbsolutePath();
                        LogUtil.e("image_path = " + image_path);
                        permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, UPLOAD_ICON_REQUEST_CODE);

                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                break;
            /**
             * 获取相册区域中的图片路径
             */
            case 1:
                if (resultCode == -1 && data != null) {
                    if (requestCode == 1 && data != null) {

                        String path = getPath(data);
                        System.out.println("-------pathurl--------" + path);
                        file_camera = new File(path);
                        image_path = file_camera.getAbsolutePath();
                        permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE, UPLOAD_ICON_REQUEST_CODE);
                    }

                }

                break;
        }
    }


    public String getPath(Intent intent) {
        Uri uri = this.geturi(intent);//获取URI
        String[] proj = new String[]{"_data"};
        Cursor cursor = this.getContentResolver().query(uri, proj, (String) null, (String[]) null, (String) null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(proj[0]);
            cursor.moveToFirst();
            String str = cursor.getString(column_index);
            cursor.close();
            return str;
        } else {
            return Uri.decode(uri.getEncodedPath());
        }
    }

    public Uri geturi(Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && type != null && type.contains("image/")) {
            String path = uri.getEncodedPath();//获得文件路径
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(");
                buff.append("_data").append("=?");
                buff.append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, buff.toString(), new String[]{path}, (String) null);
                int index = 0;
                // When several rows match, index ends at the last row's _id; it stays 0 when
                // nothing matches, and 0 is treated as no match.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex("_id"));
                }
                cur.close();
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }
        return uri;
    }


    /**
     * Supplies the layout resource whose views initData looks up by id.
     */
    @Override
    protected int initView() {
        return R.layout.activity_personal_information;
    }

}
