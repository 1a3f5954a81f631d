/*
 * Shows a course's chapters in a non-scrolling six-column grid so the user can pick ones to cache,
 * and starts the download service with a chosen chapter's intent once reading storage is allowed.
 * initData reads the course id, builds the views, then has CourseDownloadPresenter fetch the
 * course detail; the presenter reads courseId and writes chapterAdapter and the RecyclerView on
 * this activity directly, so courseId must be set before getDataList runs. A receiver for the
 * download broadcasts redraws the grid on insert events and refreshes the free-space label. It is
 * registered in initData and unregistered in onDestroy.
 */
package cn.drabevio.daxue.modules.study.download;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.download.CourseDownloadChapterAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.modules.home.download.downloaded.DownloadedListActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SDCardUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;

import java.util.ArrayList;

public class CourseDownloadActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code shared by the permission request and its result callback; only this code leads
     * to downloadData.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 10001;
    public int page =1;
    RecyclerView rv_course_download_chapter;
    /**
     * Created by CourseDownloadPresenter on the first course-detail response and reused for later
     * ones; null until that response arrives.
     */
    public CourseDownloadChapterAdapter chapterAdapter;
    String courseId;
    ArrayList<DataDownloadBean.RecordsBean> dataList;
    EmptyLinearLayout ell_data_download_empty;
    private TextView tv_course_download_memory_size;
    private CourseDownloadPresenter presenter;
    private MyDownloadReceiver mMyDownloadReceiver;
    /**
     * Intent handed to download(), held until the permission decision so downloadData can start
     * the service with it, either at once or from onRequestPermissionsResult.
     */
    private Intent dwonloadInfo;

    @Override
    protected void initData() {
        // Must be read before presenter.getDataList below, which sends this id in the
        // course-detail request.
        courseId = getIntent().getStringExtra("courseId");
        TextView titleTv = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        titleTv.setText("选择缓存章节");
        dataList = new ArrayList<>();
        tv_course_download_memory_size = findViewById(R.id.tv_course_download_memory_size);
        ell_data_download_empty = findViewById(R.id.ell_data_download_empty);
        rv_course_download_chapter = findViewById(R.id.rv_course_download_chapter);
        // Six cells per row; canScrollVertically returns false so the grid itself never scrolls
        // vertically.
        rv_course_download_chapter.setLayoutManager(new GridLayoutManager(rv_course_download_chapter.getContext(), 6,
                RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        findViewById(R.id.ll_course_download_bottom).setOnClickListener(this);
        presenter = new CourseDownloadPresenter(this);
        // Order matters: the presenter is created and started after courseId and the RecyclerView
        // are set, since getDataList reads one and fills the other.
        presenter.start();
        presenter.getDataList();
        tv_course_download_memory_size.setText(String.format("剩余%s可用",
                SDCardUtil.getAvailableExternalMemorySize(this)));

        mMyDownloadReceiver = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver; the downloaded-lessons screen
        // listens on the same action.
        filter.addAction("net.tianjisuan.daxue.http.download.RECEIVER");
        // 注册广播对象
        BaseUtil.registerOwnReceiver(this, mMyDownloadReceiver, filter);
        // Started once with no chapter extras as the screen opens; each chapter download later
        // starts it again through downloadData with its own intent.
        startService(new Intent(this, DownloadDataService.class));

    }

    @Override
    protected int initView() {
        return R.layout.activity_course_download;
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick(200) reports as too quick are dropped, so a double tap does not
        // act twice.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.ll_course_download_bottom:
                // Opens the downloaded list with an extra that limits it to course downloads.
                go(DownloadedListActivity.class, "INTENT_DOWNLOAD_TYPE",
                        "INTENT_DOWNLOAD_TYPE_COURSE");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the activity.
        unregisterReceiver(mMyDownloadReceiver);
    }

    /**
     * Handles the download service's broadcasts for this screen; it touches views directly, so it
     * relies on running while the activity is alive.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            // Broadcasts for any other download type are ignored entirely.
            if (!TextUtils.equals(type, "INTENT_DOWNLOAD_TYPE_COURSE")) {
                return;
            }
            String status = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            // Only an insert event redraws the grid; every course broadcast still refreshes the
            // free-space label below.
            if (TextUtils.equals(status,"DOWNLOAD_DATA_INSERT")){
                chapterAdapter.notifyDataSetChanged();
            }
            tv_course_download_memory_size.setText(String.format("剩余%s可用",
                    SDCardUtil.getAvailableExternalMemorySize(CourseDownloadActivity.this)));
        }
    }

    /**
     * A chosen chapter's download (the service's intent), started once reading storage is allowed.
     */
    public void download(Intent intent) {
        // Kept in a field because, when the permission has to be asked for, the service is started
        // later from onRequestPermissionsResult rather than from this call.
        dwonloadInfo = intent;
        opePermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE);
    }

    private void downloadData() {
        startService(dwonloadInfo);
    }

    private void opePermission(final String permission, final int requestCode) {
        // Below API 23 permissions are granted at install time, so the download starts at once;
        // from 23 on, a missing permission triggers a system prompt whose answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            if (PermissionChecker.checkSelfPermission(CourseDownloadActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CourseDownloadActivity.this, new String[]{permission}, requestCode);
            } else {
                permissionGranted(permission, requestCode);
            }
        } else {
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            permissionGranted(permission, requestCode);
        }
    }


    private void permissionGranted(final String permission, int requestCode) {
        // Only the storage request code starts a download; any other code does nothing.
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
            // Re-checks the permission itself instead of reading grantResults; on grant the held
            // intent is started, otherwise a denial message shows and the intent stays stored for
            // the next try.
            if (PermissionChecker.checkSelfPermission(CourseDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ConstantUtils.showMsg(this, "授权成功");
                downloadData();
            } else {
                ConstantUtils.showMsg(this, getString(R.string.permission_deny));
            }
        }
    }
}
