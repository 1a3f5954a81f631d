/*
 * Runs the feedback screen: the user picks one of six feedback types, enters a suggestion and a
 * contact, and adds up to four images through a grid whose last tile is an add marker.
 * FeedbackPresenter.start creates the grid's list and adapter, initData calls it after binding
 * views, and the presenter writes back into the public fields here. Tapping the add tile asks for
 * storage read permission when needed, then opens a multi-image picker whose result is merged into
 * the list. Submitting checks the text, resets the upload cursor and hands off to the presenter,
 * which uploads the images one by one before sending the feedback.
 */
package cn.drabevio.daxue.modules.me.feedback;

import android.Manifest;
import android.app.Activity;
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
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.ImageFeedbackGridAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.gridview.NoScrollGridView;
import cn.drabevio.daxue.widget.item.FeedbackTypeView;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 *
 * 反馈中心
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ImageFeedbackGridAdapter.OnItemImageCancleListener {
    /**
     * Public so FeedbackPresenter can read the suggestion and contact text when it submits.
     */
    public EditText et_feedback_suggestion;
    public EditText et_feedback_contact;
    /**
     * 选择的反馈类型
     */
    public int feedbacktype = 2;
    /**
     * 全局反馈图片的对象
     */
    public ImageFeedbackGridAdapter gridAdapter;
    /**
     * Holds image paths shown in the grid, plus the string FRIEND_CIRCLE_GAIN_IMAGE as the add
     * tile. The picker limit of 5 minus the list size, marker included, caps it at four paths.
     */
    public List<String> gridImages;
    /**
     * 用于展示上传图片的gridview
     */
    public NoScrollGridView nsgv_mfeedback_img;
    /**
     * 当前加载的图片的位置
     */
    public int currentLoadImagePosition = -1;
    /**
     * 反馈类型 ui集合
     */
    FeedbackTypeView ftv_type_1, ftv_type_2, ftv_type_3, ftv_type_4, ftv_type_5, ftv_type_6;
    private TextView tv_feedback_confirm;
    /**
     * 权限申请自定义码
     */
    private final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 4098;
    /**
     * 打开相册得到的path
     */
    private List<String> imagesPath;
    /**
     * 调取图片库的回调
     */
    private final int REQUEST_IMAGE = 1;
    private FeedbackPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("反馈中心");
        et_feedback_suggestion = (EditText) findViewById(R.id.et_feedback_suggestion);
        et_feedback_contact = (EditText) findViewById(R.id.et_feedback_contact);
        tv_feedback_confirm = (TextView) findViewById(R.id.tv_feedback_confirm);
        ftv_type_1 = (FeedbackTypeView) findViewById(R.id.ftv_type_1);
        ftv_type_2 = (FeedbackTypeView) findViewById(R.id.ftv_type_2);
        ftv_type_3 = (FeedbackTypeView) findViewById(R.id.ftv_type_3);
        ftv_type_4 = (FeedbackTypeView) findViewById(R.id.ftv_type_4);
        ftv_type_5 = (FeedbackTypeView) findViewById(R.id.ftv_type_5);
        ftv_type_6 = (FeedbackTypeView) findViewById(R.id.ftv_type_6);
        nsgv_mfeedback_img = (NoScrollGridView) findViewById(R.id.nsgv_mfeedback_img);
        nsgv_mfeedback_img.setOnItemClickListener(this);

        tv_feedback_confirm.setOnClickListener(this);
        ftv_type_1.setOnClickListener(this);
        ftv_type_2.setOnClickListener(this);
        ftv_type_3.setOnClickListener(this);
        ftv_type_4.setOnClickListener(this);
        ftv_type_5.setOnClickListener(this);
        ftv_type_6.setOnClickListener(this);


        // Marks the default type 2 as selected before any click.
        showFeedbackType();
        // Views must be bound before this, since start sets the adapter on nsgv_mfeedback_img and
        // creates gridImages, which onItemClick reads.
        presenter = new FeedbackPresenter(FeedbackActivity.this);

        presenter.start();


    }

    /**
     * Selects the one tile whose code matches feedbacktype and clears the others. The sixth tile
     * stands for code 9, not 6, so the codes sent are 1 to 5 and 9.
     */
    private void showFeedbackType() {
        ftv_type_1.setItemViewSeletd(feedbacktype == 1);
        ftv_type_2.setItemViewSeletd(feedbacktype == 2);
        ftv_type_3.setItemViewSeletd(feedbacktype == 3);
        ftv_type_4.setItemViewSeletd(feedbacktype == 4);
        ftv_type_5.setItemViewSeletd(feedbacktype == 5);
        ftv_type_6.setItemViewSeletd(feedbacktype == 9);
    }

    @Override
    public void onClick(View view) {
        // Any click for which BaseUtil.isFastClick(200L) returns true is dropped, the submit
        // button included.
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                this.onBackPressed();
                break;
            case R.id.ftv_type_1:
                feedbacktype = 1;
                showFeedbackType();
                break;
            case R.id.ftv_type_2:
                feedbacktype = 2;
                showFeedbackType();
                break;
            case R.id.ftv_type_3:
                feedbacktype = 3;
                showFeedbackType();
                break;
            case R.id.ftv_type_4:
                feedbacktype = 4;
                showFeedbackType();
                break;
            case R.id.ftv_type_5:
                feedbacktype = 5;
                showFeedbackType();
                break;
            case R.id.ftv_type_6:
                feedbacktype = 9;
                showFeedbackType();
                break;
            case R.id.tv_feedback_confirm:
                // Only the suggestion is checked before upload starts; the contact field is not
                // validated here.
                String suggestion = et_feedback_suggestion.getText().toString().trim();
                et_feedback_contact.getText().toString();
                // Both the empty check and the 500-character limit use the trimmed text.
                if (TextUtils.isEmpty(suggestion)) {
                    ToastUtil.showShort("请输入您要反馈的信息!");
                    return;
                }
                if (et_feedback_suggestion.getText().toString().trim().length() > 500) {
                    ToastUtil.showLong("文字输入限制500字以内，请重新编辑");
                    return;
                }
                /**
                * 开始提交反馈
                * 首先应该上传图片
                * 然后再最终提交
                 */
                currentLoadImagePosition = -1;
                // The cursor is reset to -1 so the first step of uploadMessageImage moves it to
                // index 0. The presenter then uploads each image in order and submits once it
                // reaches the add marker or the end of the list.
                presenter.uploadMessageImage();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the add marker tile opens the picker; tapping an image tile does nothing here. From
        // a list holding just the marker, the picker allows 5 - 1 = 4 picks.
        if (TextUtils.equals("FRIEND_CIRCLE_GAIN_IMAGE", gridImages.get(position))) {
            openPicture();
        }
    }

    /**
     * 点击加号 开始获取图片
     */
    private void openPicture() {
        //权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);


        } else {
            /**
             * 图片显示
             */
            MultiImageSelector.create(this).showCamera(false)
                    .count(5 - gridImages.size())
                    .multi()
                    .start(this, REQUEST_IMAGE);
        }
    }

    /**
     * 请求权限
     *
     * @param permission
     * @param rationale
     * @param requestCode
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When Android reports that the user declined before, a dialog with the rationale is shown
        // first, and the system request is made only if they press OK. Cancel just closes the
        // dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            // Otherwise the system request is made directly; the answer arrives in
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions
                + "--grantResults-----" + grantResults);
        // Only code 4098 is handled. The permission state is read again rather than taken from
        // grantResults, and on success openPicture runs again so the picker opens without a second
        // tap.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ConstantUtils.showMsg(this, "授权成功");
                openPicture();
            } else {
                ConstantUtils.showMsg(this, getString(R.string.permission_deny));
            }
        }
    }

    /**
     * 再打开图库之后的操作
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is REQUEST_IMAGE, the code the picker was started with. A cancelled pick leaves the
        // grid unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //图片选择的回调
                if (data != null) {
                    // select_result holds the chosen file paths as returned by the picker library.
                    imagesPath = data.getStringArrayListExtra("select_result");
                    LogUtil.e(imagesPath.toString());
                    showSelectedImage();
                }
            }
        }
    }

    /**
     * 移除加号后追加选择的图片
     */
    private void showSelectedImage() {
        // The marker is taken out first so new paths go before it, and it is put back last only
        // while fewer than four paths are present. With [a,b,marker] and two more picked, 2+2 is
        // not under 4, so the list becomes [a,b,c,d] with no add tile.
        gridImages.remove("FRIEND_CIRCLE_GAIN_IMAGE");
        if (gridImages.size() + imagesPath.size() < 4) {
            gridImages.addAll(imagesPath);
            gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        } else {
            gridImages.addAll(imagesPath);
        }
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public void OnItemImageCancle(int position) {
        // Removes the tapped image. Then, while fewer than four entries remain, it takes out any
        // marker and appends one, so a single add tile sits at the end. Removing b from [a,b,c,d]
        // gives [a,c,d,marker], and from [a,b,marker] gives [a,marker].
        gridImages.remove(position);
        if (gridImages.size() < 4) {
            gridImages.remove("FRIEND_CIRCLE_GAIN_IMAGE");
            gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        }
        gridAdapter.notifyDataSetChanged();
    }
}
