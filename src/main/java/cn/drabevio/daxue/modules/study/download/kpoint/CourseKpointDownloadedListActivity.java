/*
 * Lists the lessons of one course that are downloaded or downloading, plays a finished lesson on
 * tap, and offers an edit mode for marking and deleting lessons. initData wires the views, has
 * CourseKpointDownloadedListPresenter load the list, and registers a receiver for the download
 * service's broadcasts. The receiver writes each update into courseKpointList and into the
 * matching visible row's views in place, without a full adapter refresh. Taps index
 * courseKpointList by list position, so it has to match the adapter's row order. While edit mode
 * is on, taps toggle selection and progress broadcasts are dropped.
 */
package cn.drabevio.daxue.modules.study.download.kpoint;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.CourseKpointDownloadedListAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.modules.study.download.play.CourseDownloadedPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SDCardUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;

import java.util.ArrayList;

public class CourseKpointDownloadedListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code tying the storage permission request to its result; only this code leads to
     * downloadData.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 10001;
    public int page = 1;

    ListView nslv_data_download;
    /**
     * Not created in initData, so most uses check it for null first.
     */
    CourseKpointDownloadedListAdapter kpointDownloadedListAdapter;
    /**
     * Row data in list order; onItemClick reads it by position and the receiver finds lessons in
     * it by id.
     */
    ArrayList<CourseDetailBean.CourseKpointBean> courseKpointList;
    EmptyLinearLayout ell_data_download_empty;
    public String courseId;
    /**
     * Edit mode flag, read by item taps and by the receiver.
     */
    boolean showEditDownloadSelect = false;
    private TextView tv_top_right_edit;
    private TextView tv_top_title_course;
    private TextView tv_download_list_memory_size;
    private LinearLayout ll_download_bottom_delete;
    private TextView tv_download_bottom_select_all;
    private TextView tv_download_bottom_delete;
    private CourseKpointDownloadedListPresenter presenter;
    private MyDownloadReceiver mMyDownloadReceiver;
    private boolean isRenameSuccess = false;
    private DeletePubishDialog deletePubishDialog;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Read before the presenter is created below, so the list request has the course id.
        courseId = intent.getStringExtra("courseId");
        String courseTitle = intent.getStringExtra("courseTitle");
        courseKpointList = new ArrayList<>();

        findViewById(R.id.iv_top_title_back).setOnClickListener(this);

        tv_top_right_edit = (TextView) findViewById(R.id.tv_top_right_edit);
        tv_top_title_course = (TextView) findViewById(R.id.tv_top_title_course);
        tv_top_title_course.setText(courseTitle);

        ll_download_bottom_delete = (LinearLayout) findViewById(R.id.ll_download_bottom_delete);
        tv_download_bottom_select_all = (TextView) findViewById(R.id.tv_download_bottom_select_all);
        tv_download_bottom_delete = (TextView) findViewById(R.id.tv_download_bottom_delete);

        tv_download_list_memory_size = (TextView) findViewById(R.id.tv_download_list_memory_size);
        nslv_data_download = (ListView) findViewById(R.id.nslv_data_download);
        ell_data_download_empty = (EmptyLinearLayout) findViewById(R.id.ell_data_download_empty);

        nslv_data_download.setOnItemClickListener(this);

        tv_top_right_edit.setOnClickListener(this);
        tv_download_bottom_select_all.setOnClickListener(this);
        tv_download_bottom_delete.setOnClickListener(this);

        presenter = new CourseKpointDownloadedListPresenter(this);
        presenter.start();
        presenter.getDataList();

        mMyDownloadReceiver = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.tianjisuan.daxue.http.download.RECEIVER");
        // 注册广播对象
        BaseUtil.registerOwnReceiver(this, mMyDownloadReceiver, filter);
        // Started once as the screen opens, with no extras, after the receiver is registered.
        startService(new Intent(this, DownloadDataService.class));

        tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize
                (this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(mMyDownloadReceiver);

    }

    @Override
    protected int initView() {
        return R.layout.activity_course_kpoint_downloaded_list;
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_top_right_edit:
                editDownloadedList();
                break;
            case R.id.tv_download_bottom_select_all:
                selectAllDownloadedList();
                break;
            case R.id.tv_download_bottom_delete:
                deleteSelectedDownloadedData();
                break;
            default:
                break;
        }
    }

    private void deleteSelectedDownloadedData() {
        // Stops at the first selected lesson and asks for confirmation once; on confirm the
        // adapter deletes the selected items. With nothing selected the loop runs out and a toast
        // asks for at least one selection.
        for (int i = 0; i < courseKpointList.size(); i++) {
            if (courseKpointList.get(i).isSelect()) {
                // A dialog left over from an earlier tap is dismissed and replaced, so at most one
                // stays open.
                if (deletePubishDialog != null) {
                    deletePubishDialog.dismiss();
                    deletePubishDialog = null;
                }
                deletePubishDialog = new DeletePubishDialog(CourseKpointDownloadedListActivity.this,
                        "操作提示", "确定删除吗？");

                deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
                    @Override
                    public void onDialogConfirmClick() {
                        if (kpointDownloadedListAdapter != null) {
                            kpointDownloadedListAdapter.deleteSelectedDownloadedData();
                        }
                        deletePubishDialog.dismiss();
                    }
                });
                deletePubishDialog.show();
                return;
            }
        }
        ToastUtil.showShort("请至少选中一个条目！");
    }

    private void selectAllDownloadedList() {
        kpointDownloadedListAdapter.setSelectAllDownloadedList();
    }

    private void editDownloadedList() {
        //执行编辑代码
        if (tv_top_right_edit.getText().equals("编辑")) {
            showEditDownloadSelect = true;
            tv_top_right_edit.setText("取消");
        } else {
            showEditDownloadSelect = false;
            tv_top_right_edit.setText("编辑");
        }
        // The bottom select-all and delete bar is shown only while editing, and the adapter is
        // told so rows can show their selection state.
        ll_download_bottom_delete.setVisibility(showEditDownloadSelect ? View.VISIBLE : View.GONE);
        if (kpointDownloadedListAdapter != null) {
            kpointDownloadedListAdapter.setShowEditDownloadSelect(showEditDownloadSelect);
        }
    }

    /**
     * 点击章节条目播放
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        // In edit mode a tap flips that lesson's selection and redraws instead of playing.
        if (showEditDownloadSelect) {
            courseKpointList.get(position).setSelect(!courseKpointList.get(position).isSelect());
            if (kpointDownloadedListAdapter != null) {
                kpointDownloadedListAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Only status 2 opens the player, passing course and lesson ids as strings; any other
        // status shows a still-downloading toast.
        if (courseKpointList.get(position).getDownloadStatus() == 2) {
            go(CourseDownloadedPlayActivity.class, "courseId", String.valueOf(courseKpointList.get(position).getCourse_id()), "kpointId", String.valueOf(courseKpointList.get(position).getId()));
        } else {
            ToastUtil.showShort("课程正在下载，请稍等");
        }
    }


    private void downloadData() {
        // Starts the download service with no extras, using the application context.
        startService(new Intent(getApplicationContext(), DownloadDataService.class));
    }

    /**
     * 获取正在下载的课程在list中的索引位置
     */
    private int getCurrentDownloadIndex(CourseDetailBean.CourseKpointBean downInfo) {
        // Linear search by lesson id; returns -1 when the lesson is not in this list, as for a
        // broadcast about another course.
        for (int i = 0; i < courseKpointList.size(); i++) {
            if (courseKpointList.get(i).getId() == downInfo.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Kept for the whole screen, not per lesson: each progress broadcast is compared with
     * whichever lesson reported last.
     */
    private long preDownloadSize;
    private int preProgress;

    /**
     * Buckets the byte delta at 1024, 1048576 and 1073741824 and divides by half the unit size, so
     * 2048 gives 2048/512 = 4.00 KB/s and 600 gives 1200.000000 B/s; zero or negative gives 0K/s.
     */
    public String getDownloadSpeed(long speed) {
        if (speed <= 0) {
            return "0K/s";
        } else if (speed < 1024) {
            return String.format("%f B/s", speed / (double) 0.5);
        } else if (speed < 1048576) {
            return String.format("%.2f KB/s", speed / (double) 512);
        } else if (speed < 1073741824) {
            return String.format("%.2f M/s", speed / (double) 524288);
        } else if (speed >= 1073741824) {
            return String.format("%.2f G/s", speed / (double) 536870912);
        }
        return speed + "";
    }

    private void opePermission(final String permission, final int requestCode) {
        // Below API 23 permissions come with the install, so the action runs at once; from 23 on,
        // a missing permission triggers a system prompt answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                permissionGranted(permission, requestCode);
            }
        } else {
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            permissionGranted(permission, requestCode);
        }
    }


    private void permissionGranted(final String permission, int requestCode) {
        // Only the storage request code starts the service.
        if (requestCode == READ_EXTERNAL_STORAGE_CODE) {
            downloadData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        if (requestCode == READ_EXTERNAL_STORAGE_CODE) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ConstantUtils.showMsg(this, "授权成功");
                downloadData();
            } else {
                ConstantUtils.showMsg(this, getString(R.string.permission_deny));
            }
        }
    }

    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While editing, broadcasts are dropped so rows being selected are not redrawn under
            // the user.
            if (showEditDownloadSelect) {
                return;
            }
            String type = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            // Broadcasts for other download types are ignored.
            if (!TextUtils.equals(type, "INTENT_DOWNLOAD_TYPE_COURSE")) {
                return;
            }
            String status = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            // Insert events end here; this screen acts only on the success, progress and failure
            // statuses below.
            if (TextUtils.equals(status, "DOWNLOAD_DATA_INSERT")) {
                return;
            }
            // The lesson and its progress arrive as serialized extras on the broadcast.
            CourseDetailBean.CourseKpointBean downInfo = (CourseDetailBean.CourseKpointBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO");
            ProgressBean progress = (ProgressBean) intent.getSerializableExtra("DOWNLOAD_DATA_PROGRESS_INFO");
            LogUtil.e("------------MyDownloadReceiver-------------" + "downInfo.getTitle()-->" + downInfo.getTitle());
            LogUtil.e("------------MyDownloadReceiver-------------" + "getCurrentDownloadIndex(downInfo)-->" + getCurrentDownloadIndex(downInfo));

            // Lessons that are not in this course's list are skipped.
            if (getCurrentDownloadIndex(downInfo) == -1 || getCurrentDownloadIndex(downInfo) >= courseKpointList.size()) {
                return;
            }
            // Replaces the stored lesson with the broadcast copy, so later taps see its new
            // download status.
            courseKpointList.set(getCurrentDownloadIndex(downInfo), downInfo);
            // A ListView keeps child views only for visible rows, so index minus first visible
            // position gives the child slot: index 7 with first visible 5 is child 2. Off-screen
            // rows give a null view, and only the data is updated.
            int variabletemp = getCurrentDownloadIndex(downInfo) - nslv_data_download.getFirstVisiblePosition();
            //得到要更新的item的view
            View view = nslv_data_download.getChildAt(variabletemp);
            if (view == null) {
                return;
            }
            //从view中取得各子控件
            RelativeLayout rl_kpoint_download_ing = (RelativeLayout) view
                    .findViewById(R.id.rl_kpoint_download_ing);
            RelativeLayout rl_kpoint_download_ed = (RelativeLayout) view
                    .findViewById(R.id.rl_kpoint_download_ed);
            ProgressBar pb_kpoint_download_ing_progress = (ProgressBar) view
                    .findViewById(R.id.pb_kpoint_download_ing_progress);
            TextView tv_kpoint_download_ing_wait = (TextView) view
                    .findViewById(R.id.tv_kpoint_download_ing_wait);
            TextView tv_kpoint_downloaded_size = (TextView) view
                    .findViewById(R.id.tv_kpoint_downloaded_size);
            TextView tv_kpoint_download_ing_speed = (TextView) view
                    .findViewById(R.id.tv_kpoint_download_ing_speed);

            // Each handled broadcast first shows the in-progress layout; success, or progress
            // marked done, switches to the finished layout.
            rl_kpoint_download_ing.setVisibility(View.VISIBLE);
            rl_kpoint_download_ed.setVisibility(View.GONE);

            LogUtil.e("------------MyDownloadReceiver--------------->" + status);
            switch (status) {
                case "DOWNLOAD_DATA_SUCCESS":
                    rl_kpoint_download_ing.setVisibility(View.GONE);
                    rl_kpoint_download_ed.setVisibility(View.VISIBLE);
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil
                            .getAvailableExternalMemorySize(CourseKpointDownloadedListActivity.this)));
                    break;
                case "DOWNLOAD_DATA_PROGRESS":
                    // The total from the progress extra is stored on the lesson before its size
                    // text is built from it.
                    courseKpointList.get(getCurrentDownloadIndex(downInfo)).setTotal(progress.getTotal());
                    tv_kpoint_downloaded_size.setText(courseKpointList.get(getCurrentDownloadIndex(downInfo)).getFileSizeStr());
                    // Percent is current*100/total computed before the int cast, e.g. 30 MB of 120
                    // MB gives 25.
                    int currentProgress = (int) (progress.getCurrent() * 100 / progress.getTotal());
                    tv_kpoint_download_ing_wait.setText("正在下载");
                    // The bar only moves forward, yet preProgress is stored either way, so a lower
                    // value sets the baseline for the next broadcast.
                    if (preProgress < currentProgress) {
                        pb_kpoint_download_ing_progress.setProgress(currentProgress);
                    }
                    preProgress = currentProgress;
                    // Speed is the bytes gained since the previous broadcast, formatted by
                    // getDownloadSpeed; preDownloadSize then takes the new count.
                    tv_kpoint_download_ing_speed.setText(getDownloadSpeed(progress.getCurrent() - preDownloadSize));
                    preDownloadSize = progress.getCurrent();
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil
                            .getAvailableExternalMemorySize(CourseKpointDownloadedListActivity.this)));

                    // A done progress switches the row to its finished layout without waiting for
                    // a success broadcast.
                    if (progress.isDone()) {
                        rl_kpoint_download_ing.setVisibility(View.GONE);
                        rl_kpoint_download_ed.setVisibility(View.VISIBLE);
                    }
                    break;
                // Failure leaves the row in its in-progress layout with no further change.
                case "DOWNLOAD_DATA_FAILURE":
                    break;
            }
        }
    }
}
