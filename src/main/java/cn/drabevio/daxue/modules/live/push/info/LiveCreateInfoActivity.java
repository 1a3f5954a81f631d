/*
 * Collects the fields for a new live, or for editing one when the intent carries a liveId: cover,
 * title, category, start and end time, and free or paid mode. Dialog callbacks write the chosen
 * values into catId, startTime, endTime and charge. A picked cover image path goes to
 * presenter.uploadLiveCover. submit checks the fields in a fixed order and shows a toast for the
 * first one that fails. A title equal to loadedTitle goes straight to sendUserCreateLiveInfo, and
 * any other title goes through checkLiveTitle first.
 */
package cn.drabevio.daxue.modules.live.push.info;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveClassifyEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.LiveChargeModeDialog;
import cn.drabevio.daxue.widget.dialog.LiveClassifyBottomDialog;
import cn.drabevio.daxue.widget.picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 创建直播；带 liveId 时编辑该直播
 */
public class LiveCreateInfoActivity extends BaseActivity implements LiveCreateInfoContract.View, View.OnClickListener {

    /**
     * One request code serves both the image selector and the storage permission request, and each
     * callback filters on it.
     */
    private static final int REQUEST_IMAGE = 2;

    //编辑时的直播 id，新建为空
    String liveId;
    //编辑时原标题，未改则不再校验
    String loadedTitle;
    /**
     * Null until the category list loads. Tapping the category row before that requests the list
     * again and does not open the dialog.
     */
    List<LiveClassifyEntity> classifyLists;
    //已选分类 id，逗号分隔
    String catId;
    /**
     * Times are kept in the picker's string form and turned into stamps with DateUtil.dateToStamp
     * when they are compared.
     */
    String startTime;
    String endTime;
    /**
     * Checked first in submit. The picked image path is passed to presenter.uploadLiveCover and is
     * not stored here.
     */
    String cover;
    //1：免费  2：收费
    String charge = "1";

    ImageView iv_live_create_cover;
    EditText et_live_create_title, et_live_create_anchor_title, et_live_create_intro;
    EditText et_live_create_price, et_live_create_distribution;
    TextView tv_live_create_classify, tv_live_create_start_time, tv_live_create_end_time, tv_live_create_charge;
    CheckBox cb_live_create_lookback;

    private LiveCreateInfoPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_live_create_info;
    }

    @Override
    protected void initData() {
        liveId = getIntent().getStringExtra("liveId");
        ((TextView) findViewById(R.id.tv_top_title)).setText(TextUtils.isEmpty(liveId) ? "创建直播" : "编辑直播");
        iv_live_create_cover = (ImageView) findViewById(R.id.iv_live_create_cover);
        et_live_create_title = (EditText) findViewById(R.id.et_live_create_title);
        et_live_create_anchor_title = (EditText) findViewById(R.id.et_live_create_anchor_title);
        et_live_create_intro = (EditText) findViewById(R.id.et_live_create_intro);
        et_live_create_price = (EditText) findViewById(R.id.et_live_create_price);
        et_live_create_distribution = (EditText) findViewById(R.id.et_live_create_distribution);
        tv_live_create_classify = (TextView) findViewById(R.id.tv_live_create_classify);
        tv_live_create_start_time = (TextView) findViewById(R.id.tv_live_create_start_time);
        tv_live_create_end_time = (TextView) findViewById(R.id.tv_live_create_end_time);
        tv_live_create_charge = (TextView) findViewById(R.id.tv_live_create_charge);
        cb_live_create_lookback = (CheckBox) findViewById(R.id.cb_live_create_lookback);
        setOnClickListener(this, R.id.iv_top_title_back, R.id.iv_live_create_cover, R.id.tv_live_create_classify,
                R.id.tv_live_create_start_time, R.id.tv_live_create_end_time, R.id.tv_live_create_charge,
                R.id.tv_live_create_next);
        // Applies the default free mode, so the price block starts hidden.
        showChargeMode(charge);

        presenter = new LiveCreateInfoPresenter(this);
        presenter.start();
        // Categories load at start with liveId. The retry from the category row passes null.
        presenter.getLiveClassify(liveId);
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) return;
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                finish();
                break;
            case R.id.iv_live_create_cover://选封面
                pickCover();
                break;
            case R.id.tv_live_create_classify://选分类
                if (classifyLists == null) {
                    presenter.getLiveClassify(null);
                    return;
                }
                new LiveClassifyBottomDialog(this, classifyLists, new LiveClassifyBottomDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(List<LiveClassifyEntity> mList) {
                        showClassify(mList);
                    }
                }).show();
                break;
            case R.id.tv_live_create_start_time://开始时间
                new TimePickerDialog(this, System.currentTimeMillis(), new TimePickerDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String time) {
                        startTime = time;
                        tv_live_create_start_time.setText(time);
                    }
                }).show();
                break;
            case R.id.tv_live_create_end_time://结束时间，从开始时间起
                // The end picker opens at the chosen start time, or at now when no start is set.
                // For example, a start of noon opens the end picker at noon.
                long begin = TextUtils.isEmpty(startTime) ? System.currentTimeMillis() : DateUtil.dateToStamp(startTime);
                new TimePickerDialog(this, begin, new TimePickerDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String time) {
                        endTime = time;
                        tv_live_create_end_time.setText(time);
                    }
                }).show();
                break;
            case R.id.tv_live_create_charge://收费方式
                LiveChargeModeDialog chargeModeDialog = new LiveChargeModeDialog(this);
                chargeModeDialog.setmDialogConfirmClick(new LiveChargeModeDialog.DialogConfirmClick() {
                    @Override
                    public void onDialogConfirmClick(String chargeMode) {
                        showChargeMode(chargeMode);
                    }
                });
                chargeModeDialog.show();
                break;
            case R.id.tv_live_create_next://下一步
                submit();
                break;
            default:
                break;
        }
    }

    //已选分类的名称和 id
    void showClassify(List<LiveClassifyEntity> list) {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (LiveClassifyEntity classify : list) {
            if (classify.isSelect()) {
                names.add(classify.getName());
                ids.add(classify.getId());
            }
        }
        // Example: selecting ids 3 and 7 gives catId "3,7" and a label joined with "、". With no
        // selection, catId becomes null, so submit rejects it, and the label goes back to "请选择".
        catId = ids.isEmpty() ? null : TextUtils.join(",", ids);
        tv_live_create_classify.setText(names.isEmpty() ? "请选择" : TextUtils.join("、", names));
    }

    //收费才填价格和佣金
    void showChargeMode(String chargeMode) {
        // Any value other than "2", null included, is treated as free ("1").
        charge = TextUtils.equals("2", chargeMode) ? "2" : "1";
        tv_live_create_charge.setText(TextUtils.equals("2", charge) ? "收费" : "免费");
        changeView(TextUtils.equals("2", charge) ? View.VISIBLE : View.GONE, R.id.ll_live_create_price);
    }

    private void submit() {
        String title = et_live_create_title.getText().toString().trim();
        // Checks run in this order and only the first failure is reported. For example, with a
        // cover and title but no category, the toast asks for a category.
        if (TextUtils.isEmpty(cover)) {
            ToastUtil.showShort("请上传直播封面");
        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.showShort("请输入直播标题");
        } else if (TextUtils.isEmpty(catId)) {
            ToastUtil.showShort("请选择直播分类");
        } else if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            ToastUtil.showShort("请选择直播时间");
        } else if (DateUtil.dateToStamp(endTime) <= DateUtil.dateToStamp(startTime)) {
            ToastUtil.showShort("结束时间需晚于开始时间");
        } else if (TextUtils.equals("2", charge) && TextUtils.isEmpty(et_live_create_price.getText().toString().trim())) {
            ToastUtil.showShort("请输入直播价格");
        } else if (TextUtils.equals(title, loadedTitle)) {
            presenter.sendUserCreateLiveInfo();
        } else {
            presenter.checkLiveTitle(title);
        }
    }

    private void pickCover() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Picks one image without the camera tile. The result comes back in onActivityResult
            // under REQUEST_IMAGE.
            MultiImageSelector.create(this).showCamera(false).count(1).multi().start(this, REQUEST_IMAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, pickCover runs again and now opens the selector. A denial does nothing.
        if (requestCode == REQUEST_IMAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickCover();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            // Only the first selected path is uploaded, which matches count(1).
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                presenter.uploadLiveCover(paths.get(0));
            }
        }
    }
}
