/*
 * Shows a course's daily talk items in a pull-to-refresh scroll view, loading them ten per page
 * through DailySermonPresenter. The presenter reads and writes this activity's public fields
 * directly: courseId, page, updateKpointLists and the views. Scrolling past the measured height of
 * the speaker block turns the title bar white and shows a compact header. When the server's
 * getIsSchoolMaster() flag is 1, long-pressing an item offers deletion, and the publish button
 * runs a chain of runtime permission checks (record audio, then camera, then storage) before
 * offering to record or pick a video. A picked video's file path is resolved through the media
 * store and passed to PublishSermonActivity.
 */
package cn.drabevio.daxue.modules.home.sermon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.SchoolerSermonAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.PublishSermonActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.SpeakingArtActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeleteSermonKpointDialog;
import cn.drabevio.daxue.widget.dialog.EditSchoolerWordDialog;
import cn.drabevio.daxue.widget.dialog.FileSelectTypeDialog;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class DailySermonActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    /**
     * Built again by the presenter after every successful page load, using courseEntity, whose
     * item list is the accumulated updateKpointLists.
     */
    public SchoolerSermonAdapter schoolerSermonAdapter;
    /**
     * File path of the most recently picked video, resolved in onActivityResult and passed to the
     * publish screen under the key "mVideoPath".
     */
    private String VIDEOPATH;
    private Activity mContext;

    /**
     * Taken from the "courseId" intent extra; the presenter sends it with every list and edit
     * request.
     */
    public String courseId;

    /**
     * Latest page response; the presenter sets its item list to updateKpointLists so that the
     * adapter sees every page loaded so far.
     */
    public CourseDetailBean courseEntity;

    /**
     * Items from all loaded pages in display order, so list positions index straight into it;
     * pull-down clears it and each successful load appends a page.
     */
    public List<CourseDetailBean.CourseKpointBean> updateKpointLists = new ArrayList<>();

    PullToRefreshMyScrollView prs_schooler_sermon;
    RelativeLayout rl_sermon_top_layout;
    TextView tv_sermon_course_kpoint_count;
    TextView tv_sermon_course_kpoint_count_1;
    EmptyLinearLayout ell_course_study_ranking_empty;
    TextView tv_sermon_top_word;//说点啥
    TextView tv_sermon_top_word_schoolmaster_name;//老师名称

    ImageView iv_sermon_top_word_edit;//编辑说点啥
    ImageView iv_sermon_top_word_publish;//发布
    NoScrollListView rv_daily_sermon;//课程列表
    RelativeLayout rl_top_title_layout;//标题布局
    LinearLayout ll_sermon_top_layout;//顶部主讲人布局
    ImageView iv_sermon_top_title_back;//返回
    private DailySermonPresenter presenter;
    /**
     * Natural height of the speaker block, measured once in initData; the scroll listener uses it
     * as the threshold for switching the title bar style.
     */
    private int sermonTopHeight = 0;
    private DeleteSermonKpointDialog deleteSermonKpointDialog;
    /**
     * 1-based page number the presenter reads when it sends a request; pull-up increments it,
     * pull-down resets it to 1, and a failed load steps it back.
     */
    int page = 1;

    @Override
    protected int initView() {
        return R.layout.activity_daily_sermon;
    }

    @Override
    protected void initData() {
        mContext = this;
        courseId = getIntent().getStringExtra("courseId");
        prs_schooler_sermon = (PullToRefreshMyScrollView) findViewById(R.id.prs_schooler_sermon);
        rl_sermon_top_layout = (RelativeLayout) findViewById(R.id.rl_sermon_top_layout);
        tv_sermon_course_kpoint_count = (TextView) findViewById(R.id.tv_sermon_course_kpoint_count);
        tv_sermon_course_kpoint_count_1 = (TextView) findViewById(R.id.tv_sermon_course_kpoint_count_1);
        ell_course_study_ranking_empty = (EmptyLinearLayout) findViewById(R.id.ell_course_study_ranking_empty);
        tv_sermon_top_word = (TextView) findViewById(R.id.tv_sermon_top_word);
        tv_sermon_top_word_schoolmaster_name = (TextView) findViewById(R.id.tv_sermon_top_word_schoolmaster_name);
        iv_sermon_top_word_edit = (ImageView) findViewById(R.id.iv_sermon_top_word_edit);
        iv_sermon_top_word_publish = (ImageView) findViewById(R.id.iv_sermon_top_word_publish);
        rv_daily_sermon = (NoScrollListView) findViewById(R.id.rv_daily_sermon);
        rl_top_title_layout = (RelativeLayout) findViewById(R.id.rl_top_title_layout);
        ll_sermon_top_layout = (LinearLayout) findViewById(R.id.ll_sermon_top_layout);
        iv_sermon_top_title_back = (ImageView) findViewById(R.id.iv_sermon_top_title_back);
        //计算中间主讲人层的高度
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rl_sermon_top_layout.measure(width, height);
        sermonTopHeight = rl_sermon_top_layout.getMeasuredHeight();
        prs_schooler_sermon.getRefreshableView().setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(MyScrollView view, int x, int y, int oldx, int oldy) {
                // For example, if the block measures 400 px, y = 401 gives a white bar, a dark
                // back icon and a visible compact header, while y = 400 or less restores the
                // transparent bar and white icon.
                if (y > sermonTopHeight) {
                    rl_top_title_layout.setBackgroundColor(getResources().getColor(R.color.white));
                    iv_sermon_top_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_back_black));
                    ll_sermon_top_layout.setVisibility(View.VISIBLE);
                } else {
                    rl_top_title_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    iv_sermon_top_title_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_title_back_white));
                    ll_sermon_top_layout.setVisibility(View.GONE);
                }
            }
        });
        iv_sermon_top_title_back.setOnClickListener(this);
        iv_sermon_top_word_edit.setOnClickListener(this);
        iv_sermon_top_word_publish.setOnClickListener(this);
        // BOTH allows a pull-down reload and a pull-up next page; the presenter narrows this to
        // PULL_FROM_START once the last page has loaded.
        prs_schooler_sermon.setMode(PullToRefreshBase.Mode.BOTH);
        prs_schooler_sermon.setOnRefreshListener(this);
        //初始化
        presenter = new DailySermonPresenter(this);
        presenter.start();
        presenter.getDailySermonList();
    }

    /**
     * Called by the presenter after every successful page load, so the listeners are set again
     * each time with the latest flag. A click opens the detail screen with the item's id as a
     * string under "courseKpointId". A long press opens the delete dialog only when the flag is 1,
     * and returning true consumes it either way, so no click follows.
     */
    public void initDragRecyclerView(final int isSchoolMaster) {
        rv_daily_sermon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseActivity) mContext).go(SermonKpiontDetailActivity.class, "courseKpointId", String.valueOf(updateKpointLists.get(position).getId()));
            }
        });
        rv_daily_sermon.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSchoolMaster == 1) {
                    deleteSermonKpointDialog(position);
                }
                return true;
            }
        });
    }

    /**
     * Converts dp to pixels using the display density, truncating toward zero; for example, 10 dp
     * at density 1.5 gives 15 px.
     */
    public int dp2px(int dpVal, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Takes a list position, not an item id. The presenter calls it only after the server confirms
     * the delete, then refreshes the list view from the shortened list.
     */
    public void deleteAnimation(int id) {

        updateKpointLists.remove(id);
        deletedPosition = id;
        schoolerSermonAdapter.notifyDataSetChanged();
    }

    private int deletedPosition;

    @Override
    public void onClick(View v) {
        // Drops a click that BaseUtil.isFastClick(200) reports as too quick, so a double tap
        // cannot open two dialogs or start the permission chain twice.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_sermon_top_title_back:
                onBackPressed();
                break;
            case R.id.iv_sermon_top_word_edit:
                editSchoolerWord();
                break;
            case R.id.iv_sermon_top_word_publish:
                checkRecordingPermission();
                break;
        }
    }

    /**
     * Prefills the dialog with the current trimmed top text. On send, the presenter posts the
     * text, and the text view changes only after the server replies with a non-null result.
     */
    public void editSchoolerWord() {
        FragmentManager fm = getSupportFragmentManager();
        new EditSchoolerWordDialog(tv_sermon_top_word.getText().toString().trim(), this, new EditSchoolerWordDialog.OnSendMessage() {
            @Override
            public void onSendMessage(String message) {
                LogUtil.i(message);
                presenter.sendMyMeaasge(message);
            }
        }).show(fm, "commentDialog");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VIDEOURL && resultCode == RESULT_OK && data != null) {
            VIDEOPATH = null;
            try {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                LogUtil.e(uri.getEncodedPath());
                Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor != null) {
                    // The finally block closes the cursor even when moveToFirst finds no row or
                    // the column lookup throws.
                    try {
                        actualimagecursor.moveToFirst();
                        VIDEOPATH = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(proj[0]));
                    } finally {
                        actualimagecursor.close();
                    }
                } else {
                    if (!TextUtils.isEmpty(data.getStringExtra("dat"))) {
                        VIDEOPATH = data.getStringExtra("dat");
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
            // VIDEOPATH is cleared before each pick is read, so it stays empty when neither source
            // yields a path.
            if (TextUtils.isEmpty(VIDEOPATH)) {
                ToastUtil.showShortError("路径无效");
            } else {
                go(PublishSermonActivity.class, "mVideoPath", VIDEOPATH);
            }
            LogUtil.e("--------------VIDEOPATH = " + VIDEOPATH);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    private void goToRecordingActivity() {
        go(SpeakingArtActivity.class);
    }

    /**
     * Dismisses any earlier delete dialog so that only one is open. Confirm passes the position to
     * the presenter, which removes the item locally only after the server call succeeds.
     */
    private void deleteSermonKpointDialog(final int position) {
        if (deleteSermonKpointDialog != null) {
            deleteSermonKpointDialog.dismiss();
            deleteSermonKpointDialog = null;
        }
        deleteSermonKpointDialog = new DeleteSermonKpointDialog(this, "删除", "确定删除1条内容吗？");
        deleteSermonKpointDialog.setmDialogConfirmClick(new DeleteSermonKpointDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                presenter.deleteSermonKpointInfo(position);
                deleteSermonKpointDialog.dismiss();
            }
        });
        deleteSermonKpointDialog.show();
    }


    /**
     * Request codes must differ from one another so that onRequestPermissionsResult and
     * onActivityResult can route each result to the right step.
     */
    private final int CAMERA_REQUEST_CODE = 1001;      //拍照标识
    private final int UPLOAD_ICON_REQUEST_CODE = 1002; //选取图片标识
    private final int REQUEST_CODE_VIDEOURL = 1011;
    private final int CAMERA_PICTURE_REQUEST_CODE = 1004;//手机拍照
    private FileSelectTypeDialog fileSelectTypeDialog;

    /**
     * Recreated on each call after dismissing any previous instance. "Record" opens
     * SpeakingArtActivity and "select" opens the system video picker.
     */
    private void showFileSeletTypeDialog() {
        if (fileSelectTypeDialog != null) {
            fileSelectTypeDialog.dismiss();
            fileSelectTypeDialog = null;
        }
        fileSelectTypeDialog = new FileSelectTypeDialog(this);
        fileSelectTypeDialog.setmDialogConfirmClick(new FileSelectTypeDialog.DialogClickListener() {
            @Override
            public void onDialogRecordClick() {
                goToRecordingActivity();
            }

            @Override
            public void onDialogSelectClick() {
                choiceVideo();
            }
        });
        fileSelectTypeDialog.show();
    }

    private void choiceVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, REQUEST_CODE_VIDEOURL);
    }

    /********************************录制音频权限********************************/
    private final int RECORD_AUDIO_REQUEST_CODE = 1005;      //录制音频标识
    private final int STORAGE_REQUEST_CODE = 10056;          //存储权限

    /**
     * First step of the chain audio → camera → storage → choice dialog. Each step either asks for
     * its permission, with onRequestPermissionsResult resuming the chain through
     * permissionGranted, or moves straight to the next check. Below API 23 the choice dialog is
     * shown at once.
     */
    private void checkRecordingPermission() {
        //判断是否为6.0及以上
        if (Build.VERSION.SDK_INT >= 23) {
            //检查是否开启录音权限
            int checkCallPhonePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
            } else {
                checkCameraPermission();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }

    /**
     * Second step of the chain: when camera access is already granted it continues to the storage
     * check, otherwise it requests the permission and waits for the result.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            //检查是否开启摄像头权限
            int checkCallPhonePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            } else {
                checkStoragePermission();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }

    /**
     * Last step of the chain: the choice dialog opens only once storage write access is held, or
     * at once below API 23.
     */
    private void checkStoragePermission() {
        //判断是否为6.0及以上
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCallPhonePermission != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            } else {
                showFileSeletTypeDialog();
            }
        } else {
            showFileSeletTypeDialog();
        }
    }


    private final int PICHER = 1;
    private final int CAMER = 0;

    /**
     * 权限已获取，继续检查下一项权限
     **/
    private void permissionGranted(int requestCode) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                showFileSeletTypeDialog();
                break;
            case RECORD_AUDIO_REQUEST_CODE:
                checkCameraPermission();
                break;
            case CAMERA_REQUEST_CODE:
                checkStoragePermission();
                break;
        }
    }

    /**
     * 对权限的请求做一些处理
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Rechecks the permission itself instead of reading grantResults. On a grant it shows a
        // toast and resumes the chain; on a denial it opens the settings dialog and the chain
        // stops until publish is tapped again. Other request codes are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                //通过
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    permissionGranted(CAMERA_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;
            case STORAGE_REQUEST_CODE:
                //通过
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    permissionGranted(STORAGE_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;
            case RECORD_AUDIO_REQUEST_CODE:
                //通过
                if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(mContext, "授权成功");
                    permissionGranted(RECORD_AUDIO_REQUEST_CODE);
                } else {
                    gotoAppSetting();
                }
                break;
        }
    }

    private void gotoAppSetting() {
        OpenSettingDialog dialog = new OpenSettingDialog(this);
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        APP.pushActivityBackMainActivity();
        super.onBackPressed();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        page = 1;
        updateKpointLists.clear();
        presenter.getDailySermonList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        page = page + 1;
        presenter.getDailySermonList();
    }


}
