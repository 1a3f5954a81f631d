/*
 * Lets the user write a post and attach pictures, then hands sending to MessageSendPresenter. The
 * image grid shows gridImages, a list of local paths that ends with the "FRIEND_CIRCLE_GAIN_IMAGE"
 * placeholder while fewer than nine images are picked. Tapping that placeholder asks for storage
 * permission if needed and then opens the multi-image picker. The picker's result is merged into
 * the grid, and each cell's cancel callback removes that entry. The send icon checks the text
 * length, resets currentLoadImagePosition to -1 and starts the presenter's image uploads, which
 * end by posting.
 */
package cn.drabevio.daxue.modules.friend.send;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.ImageStrGridAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.gridview.NoScrollGridView;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;

/**
 * Handles its own clicks, grid taps and the adapter's per-image cancel callback; its public fields
 * are created, filled and read by MessageSendPresenter.
 */
public class MessageSendActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, ImageStrGridAdapter.OnItemImageCancleListener {
    /**
     * 标题
     */
    TextView tv_top_title;
    /**
     * 发帖内容输入框
     */
    public EditText et_message_send_content;

    /**
     * Created and started in initData; start() builds gridImages, gridAdapter and imagesJsonarray,
     * and every handler below that uses those fields relies on that having run.
     */
    private MessageSendPresenter presenter;

    /**
     * 上传的图片集合文件
     */
    public NoScrollGridView nsgv_message_send_message_img;
    /**
     * 当前图片集合计数器
     */
    public int currentLoadImagePosition = -1;
    /**
     * 传入的图片路径集合
     */
    public List<String> gridImages;
    /**
     * adapter
     */
    public ImageStrGridAdapter gridAdapter;
    /**
     * 网络访问的图片集合
     */
    public JSONArray imagesJsonarray;
    /**
     * 用户发帖的类型
     */
    public String type = "1";
    /**
     * 选择返回的图片路径集合
     */
    private List<String> imagesPath;


    @Override
    protected int initView() {
        return R.layout.activity_commend_message_send;
    }

    /**
     * The grid view is bound before the presenter is created because start() attaches the adapter
     * to nsgv_message_send_message_img.
     */
    @Override
    protected void initData() {
        tv_top_title= (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("发帖");
        ImageView iv_top_title_other= (ImageView) findViewById(R.id.iv_top_title_other);
        iv_top_title_other.setVisibility(View.VISIBLE);
        iv_top_title_other.setBackground(getResources().getDrawable(R.drawable.comment_send));
        iv_top_title_other.setOnClickListener(this);
        et_message_send_content= (EditText) findViewById(R.id.et_message_send_content);
        nsgv_message_send_message_img= (NoScrollGridView) findViewById(R.id.nsgv_message_send_message_img);
        nsgv_message_send_message_img.setOnItemClickListener(this);
        presenter = new MessageSendPresenter(this);
        presenter.start();
    }


    @Override
    public void onClick(View v) {
        // When BaseUtil.isFastClick(200) returns true the click is dropped, so a quick second tap
        // does not run back or send again.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============" + "onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.iv_top_title_other:
                sendMyMessage();
                break;
        }
    }

    private void sendMyMessage() {
        // Only the trimmed text length is checked here; the case with no text and no images is
        // rejected later, after uploads, in the presenter's sendMyMeaasge.
        String trim = et_message_send_content.getText().toString().trim();
        if (trim.length() > 500) {
            ToastUtil.showLong("文字输入限制500字以内，请重新编辑");
        } else {
            // Setting -1 makes each send start the upload walk from index 0 again; e.g. with [a,
            // b, placeholder] the presenter uploads a, then b, then posts.
            currentLoadImagePosition = -1;
            presenter.uploadMessageImage();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder cell opens the picker; taps on real image cells do nothing here.
        if (TextUtils.equals("FRIEND_CIRCLE_GAIN_IMAGE", gridImages.get(position))) {
            openPicture();
        }
    }

    /**
     * This code is matched in onRequestPermissionsResult, and REQUEST_IMAGE below is matched in
     * onActivityResult.
     */
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 0x1002;
    private final int REQUEST_IMAGE = 0x0001;

    private void openPicture() {
        // Below Jelly Bean the storage permission check is skipped and the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // gridImages.size() counts the placeholder, so 10 - size leaves room for nine pictures
            // in all; e.g. 3 images plus the placeholder is size 4, so at most 6 more can be
            // chosen.
            MultiImageSelector.create(MessageSendActivity.this)
                    .showCamera(false)
                    //设置最大选择的数量
                    .count(10 - gridImages.size())
                    //multi用来多选
                    .multi()
                    .start(MessageSendActivity.this, REQUEST_IMAGE);
        }
    }

    // 请求权限
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale should be shown, the permission is requested only after the user
        // confirms the dialog; Cancel makes no request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MessageSendActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // The permission state is read again instead of using grantResults; on grant
            // openPicture runs again and now takes the picker branch.
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ConstantUtils.showMsg(this, "授权成功");

                openPicture();
            } else {
                ConstantUtils.showMsg(this, getString(R.string.permission_deny));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code, such as a cancelled picker, leaves the
        // grid unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == -1) {
            if (null != data) {
                if (data == null) return;
                // "select_result" holds the chosen paths, which showSelectedImage appends to the
                // grid.
                imagesPath = data.getStringArrayListExtra("select_result");
                LogUtil.e(imagesPath.toString());
                showSelectedImage();
            }
        }
    }

    /**
     * 显示选择返回的图片
     */
    private void showSelectedImage() {
        // The placeholder is removed first so that new paths go in front of it, then added back
        // only if the total stays below nine; e.g. 3 images plus 6 picked is 9, so no placeholder
        // is added back and no further picking is offered.
        gridImages.remove("FRIEND_CIRCLE_GAIN_IMAGE");
        if (gridImages.size() + imagesPath.size() < 9) {
            gridImages.addAll(imagesPath);
            gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        } else {
            gridImages.addAll(imagesPath);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnItemImageCancle(int position) {
        // After removal, dropping and then appending the placeholder leaves a single one at the
        // end; e.g. 9 images with no placeholder minus one leaves 8, and the placeholder comes
        // back as the ninth cell.
        gridImages.remove(position);
        if (gridImages.size()<9){
            gridImages.remove("FRIEND_CIRCLE_GAIN_IMAGE");
            gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        }
        gridAdapter.notifyDataSetChanged();
    }

}
