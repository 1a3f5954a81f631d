/*
 * Tells the user an uploaded file has gone through and offers two ways on: view the uploaded item
 * or go to its course. initData blocks outside taps and single back presses, and words the message
 * by the item's type. Both buttons first finish activities listed by APP.getAllActivityList, then
 * start the target screen through the host, which must be a BaseActivity. The view button passes
 * the item id and the other button passes its course id.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.study.CourseUploadSuccessEntity;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;

import java.util.List;

/**
 * 资料上传成功后的Dialog弹框
 */
public class FileUploadDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Holds the upload response given to the constructor. The dialog reads the item's type, id and
     * course id from it.
     */
    CourseUploadSuccessEntity uploadFileResult;

    public FileUploadDialog(Activity baseActivity, CourseUploadSuccessEntity liveDetailEntity) {
        super(baseActivity, R.style.base_dialog);
        this.uploadFileResult = liveDetailEntity;
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);//点击外部不消失
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //按返回键不消失
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_dialog_upload_look).setOnClickListener(this);
        findViewById(R.id.tv_dialog_upload_cancle).setOnClickListener(this);
        TextView updata_info = (TextView) findViewById(R.id.updata_info);
        // Type 4 selects the video wording, and every other type value gets the audio wording.
        // uploadFileResult and its getKpoint() must be non-null here.
        if (uploadFileResult.getKpoint().getType() == 4) {
            updata_info.setText("视频资料已上传至校长布道\n请到校长布道查看");
        } else {
            updata_info.setText("音频资料已上传至校长布道\n请到校长布道查看");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_upload_look:
                // Finishes every listed activity except MainActivity and DailySermonActivity
                // before the detail screen is started below.
                List<Activity> activityList = APP.getAllActivityList();
                for (int i = 0; i < activityList.size(); i++) {
                    if (!activityList.get(i).getClass().equals(MainActivity.class) && !activityList.get(i).getClass().equals(DailySermonActivity.class)) {
                        activityList.get(i).finish();
                    }
                }
                //单课详情
                ((BaseActivity)baseActivity).go(SermonKpiontDetailActivity.class, "courseKpointId", String.valueOf(uploadFileResult.getKpoint().getId()));
                break;
            case R.id.tv_dialog_upload_cancle:
                // Here every listed activity except MainActivity is finished, DailySermonActivity
                // included, before a DailySermonActivity is started for the item's course id.
                List<Activity> eduTask = APP.getAllActivityList();
                for (int i = 0; i < eduTask.size(); i++) {
                    if (!eduTask.get(i).getClass().equals(MainActivity.class)) {
                        eduTask.get(i).finish();
                    }
                }
                //课程详情
                ((BaseActivity)baseActivity).go(DailySermonActivity.class, "courseId", String.valueOf(uploadFileResult.getKpoint().getCourse_id()));
                break;
            default:
                break;
        }}

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_dialog_file_upload;
    }

}
