/*
 * Lists downloaded study material or downloaded courses, chosen by the INTENT_DOWNLOAD_TYPE extra,
 * and keeps the rows in step with DownloadDataService. initData builds the views and the
 * presenter, asks it for the list, registers MyDownloadReceiver and starts the service. The
 * receiver then routes each progress broadcast to updateDataDownloadList or
 * updateCourseDownloadList, which patch the one visible row in place instead of redrawing the
 * whole list. A tap either toggles selection in edit mode or opens the item, and a material item
 * whose file is missing is queued for download once read-storage permission is held. Sharing
 * renames a file for a while and onResume renames it back, so isRenameSuccess, newFile and oldFile
 * carry state between those two steps.
 */
package cn.drabevio.daxue.modules.home.download.downloaded;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.CourseDownloadedListAdapter;
import cn.drabevio.daxue.adapter.home.DataDownloadedListAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.modules.home.download.display.FileDisplayActivity;
import cn.drabevio.daxue.modules.study.download.kpoint.CourseKpointDownloadedListActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SDCardUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 我的下载-已下载
 */
public class DownloadedListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataDownloadedListAdapter.OnDownloadDataShareClickListener {
    private DownloadedListPresenter presenter;
    private TextView tv_top_title;
    private TextView tv_top_right_edit;
    private LinearLayout ll_download_bottom_delete;
    private TextView tv_download_bottom_select_all;
    private TextView tv_download_bottom_delete;
    public int page = 1;
    ListView nslv_data_download;
    EmptyLinearLayout ell_data_download_empty;
    /**
     * Material rows. onItemClick and updateDataDownloadList use a ListView position as a direct
     * index into this list.
     */
    ArrayList<DataDownloadBean.RecordsBean> dataList;
    /**
     * Course rows, one per course. updateCourseDownloadList finds a row by comparing each entry's
     * id with the course id of a chapter.
     */
    ArrayList<CourseDetailBean> courseList;
    DataDownloadedListAdapter dataDownloadedListAdapter;
    CourseDownloadedListAdapter courseDownloadedListAdapter;
    private TextView tv_download_list_memory_size;

    /**
     * True while the list is in edit mode. In that mode a tap toggles selection and the bottom
     * delete bar is shown.
     */
    boolean showEditDownloadSelect = false;
    /**
     * Compared with INTENT_DOWNLOAD_TYPE_COURSE to pick course mode. Any other value takes the
     * material branches, but onItemClick acts on them only when the value is
     * INTENT_DOWNLOAD_TYPE_DATA.
     */
    String downloadType;
    //删除确认
    private DeletePubishDialog deletePubishDialog;
    /**
     * Request code passed to requestPermissions and matched again in permissionGranted and
     * onRequestPermissionsResult.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 10001;
    /**
     * The material item last tapped or shared. downloadData sends this one to the service, so it
     * has to be set before the permission request is made.
     */
    private DataDownloadBean.RecordsBean dwonloadInfo;
    private MyDownloadReceiver mMyDownloadReceiver;
    /**
     * Byte count from the previous progress broadcast. The difference to the next count feeds
     * getDownloadSpeed. Both update methods share this field, and preProgress as well.
     */
    private long preDownloadSize;
    /**
     * Last computed percent. The bar is only moved when a new percent is above this value.
     */
    private int preProgress;
    private File newFile;
    private File oldFile;
    private String filePath;
    /**
     * Set when a share renamed oldFile to newFile. onResume, or the next share, renames the file
     * back and clears this flag.
     */
    private boolean isRenameSuccess = false;

    /**
     * Gates the reload in onResume. The first course load is started from initData.
     */
    boolean courseFirstLoadingFinish = false;
    @Override
    protected int initView() {
        return R.layout.activity_downloaded_list;
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        courseList = new ArrayList<>();
        // Null when the extra is absent, which selects the material title and the material
        // branches.
        downloadType = getIntent().getStringExtra("INTENT_DOWNLOAD_TYPE");
        tv_top_title = findViewById(R.id.tv_top_title);
        View v = findViewById(R.id.iv_top_title_back);
        v.setOnClickListener(this);
        if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
            tv_top_title.setText("课程缓存");
        }else {
            tv_top_title.setText("已缓存资料");
        }

        tv_top_right_edit = findViewById(R.id.tv_top_right_edit);
        ll_download_bottom_delete = findViewById(R.id.ll_download_bottom_delete);
        tv_download_bottom_select_all = findViewById(R.id.tv_download_bottom_select_all);
        tv_download_bottom_delete = findViewById(R.id.tv_download_bottom_delete);

        tv_download_list_memory_size = findViewById(R.id.tv_download_list_memory_size);
        nslv_data_download = findViewById(R.id.nslv_data_download);
        ell_data_download_empty = findViewById(R.id.ell_data_download_empty);

        nslv_data_download.setOnItemClickListener(this);
        tv_top_right_edit.setOnClickListener(this);
        tv_download_bottom_select_all.setOnClickListener(this);
        tv_download_bottom_delete.setOnClickListener(this);

        presenter = new DownloadedListPresenter(this);
        presenter.start();

        // Progress broadcasts whose item is not yet in the list find no index, and the update
        // methods ignore them.
        presenter.getDataList();

        //注册一个广播，用于监听Service推送过来的消息
        mMyDownloadReceiver = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach MyDownloadReceiver, so it has to match the action
        // the service sends.
        filter.addAction("net.tianjisuan.daxue.http.download.RECEIVER");
        BaseUtil.registerOwnReceiver(this, mMyDownloadReceiver, filter);

        //先启动服务
        startService(new Intent(this, DownloadDataService.class));
        // Free external storage label. It is refreshed again by progress and success broadcasts.
        tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initData.
        unregisterReceiver(mMyDownloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the share chooser lands here. A file renamed for sharing gets back the
        // path stored in its database record, which is the path onDataShareClick started from.
        if (isRenameSuccess) {
            newFile.renameTo(oldFile);
            isRenameSuccess = false;
        }
        // After the first load, course rows are reloaded on each resume, so the list is fresh when
        // returning from CourseKpointDownloadedListActivity.
        if(TextUtils.equals(downloadType,"INTENT_DOWNLOAD_TYPE_COURSE")){
            if(courseFirstLoadingFinish){
                presenter.getDataList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that BaseUtil.isFastClick(200L) flags are dropped, so a quick burst of taps acts
        // only once.
        if (BaseUtil.isFastClick(200L)) {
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
        }
    }

    /**
     * 删除选中的已下载的列表
     */
    private void deleteSelectedDownloadedData() {
        // The confirm dialog is shown as soon as one selected entry is found. The toast below is
        // reached only when no entry in the current list is selected, which includes an empty
        // list.
        if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
            for (int i = 0; i < courseList.size(); i++) {
                if (courseList.get(i).isSelect()) {
                    // Any earlier dialog is dismissed and dropped first, so two dialogs do not
                    // stack.
                    if (deletePubishDialog != null) {
                        deletePubishDialog.dismiss();
                        deletePubishDialog = null;
                    }
                    deletePubishDialog = new DeletePubishDialog(this, "操作提示", "确定删除吗？");
                    deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
                        @Override
                        public void onDialogConfirmClick() {
                            if(courseDownloadedListAdapter != null){
                                // The adapter does the actual removal of the selected entries; the
                                // dialog only asks for confirmation.
                                courseDownloadedListAdapter.deleteSelectedDownloadedData();
                            }
                            deletePubishDialog.dismiss();
                        }
                    });
                    deletePubishDialog.show();
                    return;
                }
            }
        }else {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelect()) {
                    if (deletePubishDialog != null) {
                        deletePubishDialog.dismiss();
                        deletePubishDialog = null;
                    }
                    deletePubishDialog = new DeletePubishDialog(this, "操作提示", "确定删除吗？");
                    deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
                        @Override
                        public void onDialogConfirmClick() {
                            if(dataDownloadedListAdapter != null){
                                dataDownloadedListAdapter.deleteSelectedDownloadedData();
                            }
                            deletePubishDialog.dismiss();
                        }
                    });
                    deletePubishDialog.show();
                    return;
                }
            }
        }
        // Reached only after both loops find nothing selected.
        ToastUtil.showShort("请至少选中一个条目！");
    }

    /**
     * 全选,全不选
     */
    private void selectAllDownloadedList() {
        // Selection state lives in the adapter's entries. With no adapter yet, the tap does
        // nothing.
        if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
            if(courseDownloadedListAdapter != null){
                courseDownloadedListAdapter.setSelectAllDownloadedList();
            }
        }else {
            if(dataDownloadedListAdapter != null){
                dataDownloadedListAdapter.setSelectAllDownloadedList();
            }
        }

    }


    /**
     * 编辑
     */
    private void editDownloadedList() {
        // The button's own text holds the mode. "编辑" switches into edit mode, and any other text
        // switches out of it.
        if (tv_top_right_edit.getText().equals("编辑")) {
            showEditDownloadSelect = true;
            tv_top_right_edit.setText("取消");
        } else {
            showEditDownloadSelect = false;
            tv_top_right_edit.setText("编辑");
        }
        ll_download_bottom_delete.setVisibility(showEditDownloadSelect ? View.VISIBLE : View.GONE);

        // The flag is passed to the current adapter. If none exists yet, only the bar and the
        // button change.
        if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
            if(courseDownloadedListAdapter != null){
                courseDownloadedListAdapter.setShowEditDownloadSelect(showEditDownloadSelect);
            }
        }else {
            if (dataDownloadedListAdapter != null) {
                dataDownloadedListAdapter.setShowEditDownloadSelect(showEditDownloadSelect);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {
            if (showEditDownloadSelect) {
                // In edit mode a tap flips the entry's selection and redraws the list; it never
                // opens the item.
                courseList.get(position).setSelect(!courseList.get(position).isSelect());
                courseDownloadedListAdapter.notifyDataSetChanged();
            } else {
                // Opens the course's chapter list, passing the course id as a string together with
                // its title.
                go(CourseKpointDownloadedListActivity.class, "courseId",
                        String.valueOf(courseList.get(position).getId()), "courseTitle",
                        courseList.get(position).getTitle());
            }
        } else {
            if (TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_DATA")) {
                // Positions at or past the end of dataList are ignored.
                if(position >= dataList.size()){
                    return;
                }
                if (showEditDownloadSelect) {
                    dataList.get(position).setSelect(!dataList.get(position).isSelect());
                    dataDownloadedListAdapter.notifyDataSetChanged();
                } else {
                    dwonloadInfo = dataList.get(position);
                    String titile = dwonloadInfo.getTitle();
                    // The database record, not the list entry, decides whether the file is on
                    // disk. With no record, or no file at its path, the item is downloaded;
                    // otherwise it is opened.
                    DataDownloadBean.RecordsBean recordsBean = RecordSQLiteOpenHelper.getInstance().dataDownloadInfoIsExists(dwonloadInfo);
                    if (recordsBean == null || !FileUtil.dataeExists(recordsBean.getFilePath())) {
                        //添加权限申请
                        opePermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE);
                    } else {
                        FileDisplayActivity.show(this, recordsBean.getFilePath(), titile);
                    }
                }
            }
        }
    }

    private static String getMimeType(final String filePath) {
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "*/*";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException e) {
                return mime;
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mime == null) {
            mime = "*/*";
        }
        return mime;
    }

    /**
     * 下载数据
     */
    private void downloadData() {
        // Sends dwonloadInfo with the material type. The service's progress broadcasts then update
        // the row through MyDownloadReceiver.
        startService(new Intent(getApplicationContext(), DownloadDataService.class)
                .putExtra("DATA_INFO", dwonloadInfo).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
    }


    /**
     * 资料分享
     */
    @Override
    public void onDataShareClick(View view, int position) {
        //发送一条带内容的消息
        dwonloadInfo = dataList.get(position);
        String titile = dwonloadInfo.getTitle();
        // A file still renamed from an earlier share is restored first, because newFile and
        // oldFile hold only one pair.
        if (isRenameSuccess) {
            newFile.renameTo(oldFile);
            isRenameSuccess = false;
        }
        DataDownloadBean.RecordsBean recordsBean = RecordSQLiteOpenHelper.getInstance().dataDownloadInfoIsExists(dwonloadInfo);
        // Without a database record there is no file path, so the share does nothing.
        if (recordsBean == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        String path = recordsBean.getFilePath();

        // 去掉文件名末尾的标记并解码，临时重命名后再分享
        if (path.endsWith("q09y28"))
        {
            // Example: a stored path ".../a%20b.pdf" followed by the marker becomes
            // ".../a%20b.pdf" here, and ".../a b.pdf" after decoding.
            filePath = path.substring(0, path.length() - "q09y28".length());
            try {
                // If decoding fails, filePath keeps the stripped but undecoded name.
                filePath = URLDecoder.decode(filePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            newFile = new File(filePath);
            oldFile = new File(path);
            // The result of the rename gates the rename back in onResume and in the next share.
            isRenameSuccess = oldFile.renameTo(newFile);
        } else {
            // Paths without the marker are shared under their own name, and nothing is renamed.
            newFile = new File(path);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "cn.drabevio.daxue", newFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(newFile);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(getMimeType(newFile.getAbsolutePath()));//此处可发送多种文件
        // setFlags replaces every flag set so far, including the read grant added for API 24, so
        // the grant is added again on the next line.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.startActivity(Intent.createChooser(intent, "分享文件:" + titile));
    }

    /**
     * 更新下载任务列表
     */
    private void updateDataDownloadList(Intent intent) {
        try {
            // The status string picks the switch branch below. A null status makes the switch
            // throw, and the catch at the end logs it.
            String downloadStatus = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            DataDownloadBean.RecordsBean downInfo =
                    (DataDownloadBean.RecordsBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO");
            ProgressBean progressInfo = (ProgressBean) intent.getSerializableExtra("DOWNLOAD_DATA_PROGRESS_INFO");

            // Entries are matched by getId, and -1 means the broadcast's item is not in this list.
            int intCurrentDownloadIndex = getCurrentDownloadIndex(downInfo);
            if (intCurrentDownloadIndex == -1 || getCurrentDownloadIndex(downInfo) >= dataList.size()) {
                return;
            }
            // The list entry takes the new state before the visibility check. A row that is scrolled
            // off screen then gets it from the adapter when it is next drawn. The entry itself stays:
            // its _id names its database row, which a delete removes.
            dataList.get(intCurrentDownloadIndex).setDownloadStatus(downInfo.getDownloadStatus());
            dataList.get(intCurrentDownloadIndex).setFilePath(downInfo.getFilePath());

            // Example: entry 7 with first visible row 5 is child 2 of the ListView. getChildAt
            // gives null for a row that is off screen.
            int position = getCurrentDownloadIndex(downInfo) - nslv_data_download.getFirstVisiblePosition();
            //得到要更新的view
            View mView = nslv_data_download.getChildAt(position);
            //判断如果还不在可视范围内
            if (mView == null) {
                return;
            }

            RelativeLayout mRl_ing = mView.findViewById(R.id.rl_data_download_ing);
            RelativeLayout mRl_ed = mView.findViewById(R.id.rl_data_download_ed);
            ProgressBar mPb_ing = mView.findViewById(R.id.pb_data_download_ing_progress);
            TextView mTv_Wait = mView.findViewById(R.id.tv_data_download_ing_wait);
            TextView mTv_Speed = mView.findViewById(R.id.tv_data_download_ing_speed);

            ImageView iv_data_file_downloading = mView.findViewById(R.id.iv_data_file_downloading);

            // 正在下载
            mRl_ing.setVisibility(View.VISIBLE);
            mRl_ed.setVisibility(View.GONE);
            iv_data_file_downloading.setVisibility(View.VISIBLE);
            LogUtil.e("------------MyDownloadReceiver--------------->" + downloadStatus);
            switch (downloadStatus) {
                case "DOWNLOAD_DATA_FAILURE":
                    break;
                case "DOWNLOAD_DATA_PROGRESS":
                    long currentCapacity = progressInfo.getCurrent();
                    long totalCapacity = progressInfo.getTotal();
                    // Example: 512 of 2048 bytes gives 512*100/2048 = 25. The multiply is done
                    // first in long arithmetic, so small percents are not lost to integer
                    // division. A zero total throws, and the catch logs it.
                    int progress = (int) (currentCapacity * 100 / totalCapacity);
                    mTv_Wait.setText("正在下载");
                    // Bytes received since the previous broadcast of either list; getDownloadSpeed
                    // turns them into a rate.
                    mTv_Speed.setText(getDownloadSpeed(progressInfo.getCurrent() - preDownloadSize));
                    preDownloadSize = progressInfo.getCurrent();
                    // 避免重复调用导致进度条卡顿
                    if (preProgress < progress) {
                        mPb_ing.setProgress(progress);
                    }
                    // Stored even when lower, so a new download resets the guard after one report.
                    // Example: previous 90, new item reports 5, the bar stays, preProgress becomes
                    // 5, and a later 8 moves the bar.
                    preProgress = progress;
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));
                    // isDone switches the row to finished without waiting for the success
                    // broadcast.
                    if (progressInfo.isDone()) { // 下载完成
                        mRl_ing.setVisibility(View.GONE);
                        mRl_ed.setVisibility(View.VISIBLE);
                        iv_data_file_downloading.setVisibility(View.GONE);
                    }
                    break;
                case "DOWNLOAD_DATA_SUCCESS":
                    // 下载完成
                    mRl_ing.setVisibility(View.GONE);
                    mRl_ed.setVisibility(View.VISIBLE);
                    iv_data_file_downloading.setVisibility(View.GONE);
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 更新课程资料下载任务列表
     */
    private void updateCourseDownloadList(Intent intent) {
        try {
            // Follows the same steps as the material update, except that the broadcast carries a
            // chapter and the row to update is that chapter's course.
            String downloadStatus = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            CourseDetailBean.CourseKpointBean downInfo =
                    (CourseDetailBean.CourseKpointBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO");
            ProgressBean progressInfo = (ProgressBean) intent.getSerializableExtra("DOWNLOAD_DATA_PROGRESS_INFO");
            LogUtil.e("------------MyDownloadReceiver-------------downInfo.getTitle()-->" + downInfo.getTitle());
            LogUtil.e("------------MyDownloadReceiver-------------getCurrentDownloadIndex(downInfo)-->" + getCurrentCourseDownloadIndex(downInfo));

            // Matched through the chapter's course id, so every chapter of a course updates the
            // same row.
            int intCurrentDownloadIndex = getCurrentCourseDownloadIndex(downInfo);
            if (intCurrentDownloadIndex == -1 || getCurrentCourseDownloadIndex(downInfo) >= courseList.size())
            {

                return;
            }

            int position = getCurrentCourseDownloadIndex(downInfo) - nslv_data_download.getFirstVisiblePosition();
            //得到要更新的view
            View mView = nslv_data_download.getChildAt(position);
            //判断如果还不在可视范围内
            if (mView == null) {
                return;
            }
            RelativeLayout mRl_ing = mView.findViewById(R.id.rl_course_download_ing);
            RelativeLayout mRl_ed = mView.findViewById(R.id.rl_course_download_ed);
            ProgressBar mPb_ing = mView.findViewById(R.id.pb_course_download_ing_progress);
            TextView mTv_Wait = mView.findViewById(R.id.tv_course_download_ing_wait);
            TextView tv_course_download_ing_title = mView.findViewById(R.id.tv_course_download_ing_title);
            TextView mTv_Speed = mView.findViewById(R.id.tv_course_download_ing_speed);

            ImageView iv_course_file_downloading = mView.findViewById(R.id.iv_course_file_downloading);
            ImageView iv_course_download_img = mView.findViewById(R.id.iv_course_download_img);

            // 正在下载
            mRl_ing.setVisibility(View.VISIBLE);
            mRl_ed.setVisibility(View.GONE);
            iv_course_file_downloading.setVisibility(View.VISIBLE);
            // The course image is hidden while downloading and shown again once every chapter is
            // done.
            iv_course_download_img.setVisibility(View.GONE);
            LogUtil.e("------------MyDownloadReceiver--------------->" + downloadStatus);
            switch (downloadStatus) {
                case "DOWNLOAD_DATA_FAILURE":
                    break;
                case "DOWNLOAD_DATA_PROGRESS":
                    long currentCapacity = progressInfo.getCurrent();
                    long totalCapacity = progressInfo.getTotal();
                    int progress = (int) (currentCapacity * 100 / totalCapacity);
                    mTv_Wait.setText("正在下载");
                    mTv_Speed.setText(getDownloadSpeed(progressInfo.getCurrent() - preDownloadSize));
                    preDownloadSize = progressInfo.getCurrent();
                    // 避免重复调用导致进度条卡顿
                    if (preProgress < progress) {
                        mPb_ing.setProgress(progress);
                    }
                    preProgress = progress;
                    // The title is rebuilt from the course entry with its chapter count in
                    // brackets. Example: a course with 12 chapters shows its title followed by
                    // "(12个章节)".
                    tv_course_download_ing_title.setText(courseList.get(getCurrentCourseDownloadIndex(downInfo)).getTitle()
                            + "(" +
                            courseList.get(getCurrentCourseDownloadIndex(downInfo)).getCourseKpointNumber()
                            + "个章节)");
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));
                    // The row turns finished only when the database reports every chapter of the
                    // course downloaded, not when this one chapter ends.
                    if (RecordSQLiteOpenHelper.getInstance().isAllKpointDownloaded(downInfo.getCourse_id())) { // 下载完成
                        mRl_ing.setVisibility(View.GONE);
                        mRl_ed.setVisibility(View.VISIBLE);
                        iv_course_file_downloading.setVisibility(View.GONE);
                        iv_course_download_img.setVisibility(View.VISIBLE);
                    }
                    break;
                case "DOWNLOAD_DATA_SUCCESS":
                    // A success for one chapter alone does not finish the row, because other
                    // chapters of the course may still be pending.
                    if (RecordSQLiteOpenHelper.getInstance().isAllKpointDownloaded(downInfo.getCourse_id())) { // 下载完成
                        mRl_ing.setVisibility(View.GONE);
                        mRl_ed.setVisibility(View.VISIBLE);
                        iv_course_file_downloading.setVisibility(View.GONE);
                        iv_course_download_img.setVisibility(View.VISIBLE);
                    }
                    tv_download_list_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Scans from the start and returns the index of the first entry whose id equals the bean's, or
     * -1 when none does.
     */
    private int getCurrentDownloadIndex(DataDownloadBean.RecordsBean bean) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == bean.getId()) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns the index of the first course whose id equals the chapter's course id, or -1.
     */
    private int getCurrentCourseDownloadIndex(CourseDetailBean.CourseKpointBean bean) {
        for (int i = 0; i < courseList.size(); i++) {
            if (courseList.get(i).getId() == bean.getCourse_id()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Worked numbers: 600 gives "1200.000000 B/s", 2048 gives "4.00 KB/s" and 2097152 gives "4.00
     * M/s". Zero or negative sizes give "0K/s", and sizes of 1 GiB or more are shown in G/s.
     */
    public String getDownloadSpeed(long downloadSize) {
        // Each branch divides by half its unit size (0.5, 512, 524288, 536870912), which doubles
        // the byte count, as if it had arrived in half a second.
        if (downloadSize <= 0) {//大小不大于0（异常）的状态
            return "0K/s";
        } else if (downloadSize < 1024) {//大小大于0小于1K的状态
            return String.format("%f B/s", (double) downloadSize / 0.5);
        } else if (downloadSize < 1048576) {//大小大于1K小于1M的状态
            return String.format("%.2f KB/s", (double) downloadSize / 512);
        } else if (downloadSize < 1073741824) {//大小大于1M小于1G的状态
            return String.format("%.2f M/s", (double) downloadSize / 524288);
        } else if (downloadSize >= 1073741824) {//大小不小于1G的状态
            return String.format("%.2f G/s", (double) downloadSize / 536870912);
        } else {
            return downloadSize + "";
        }
    }

    /**
     * 申请权限
     *
     * @param permission
     * @param callbackId
     */
    private void opePermission(String permission, int callbackId) {
        // Runtime permission checks exist from API 23. Below that, permissions are granted at
        // install, so the action runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            //检查是否有该权限
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限
                ActivityCompat.requestPermissions(this, new String[]{permission},
                        callbackId);
            } else {
                //有权限直接处理
                permissionGranted(permission, callbackId);
            }
        } else {
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            permissionGranted(permission, callbackId);
        }
    }

    private void permissionGranted(String permission, int callbackId) {
        // Only READ_EXTERNAL_STORAGE_CODE has an action; other codes do nothing.
        switch (callbackId) {
            case READ_EXTERNAL_STORAGE_CODE:
                downloadData();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode +
                "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_CODE:
                // The current permission state is checked again rather than read from
                // grantResults, so the outcome matches what the system holds now.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(this, "授权成功");
                    downloadData();
                } else {
                    ConstantUtils.showMsg(this, getString(R.string.permission_deny));
                }
                break;
        }
    }

    //广播接收动态下载进度更新UI
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes by the type extra on each broadcast; a missing or other type is ignored.
            String type = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            if (TextUtils.equals(type, "INTENT_DOWNLOAD_TYPE_DATA")) {
                updateDataDownloadList(intent);
            } else if (TextUtils.equals(type, "INTENT_DOWNLOAD_TYPE_COURSE")) {
                updateCourseDownloadList(intent);
            }
        }
    }

}
