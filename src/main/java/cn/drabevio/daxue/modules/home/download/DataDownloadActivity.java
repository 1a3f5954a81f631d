/*
 * Shows a paged list of downloadable study material under two levels of folders, and either opens
 * an item's saved file or starts DownloadDataService to fetch it. DataDownLoadPresenter is built
 * with this activity and fills the folder lists and the data list through its public fields,
 * driven by the page counter. A tap goes through a storage-permission check before downloadData
 * runs. The check may finish later in onRequestPermissionsResult, so the tapped item is kept in a
 * field. MyDownloadReceiver then takes the service's progress broadcasts and redraws the row whose
 * item id matches.
 */
package cn.drabevio.daxue.modules.home.download;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.DataDownloadAdapter;
import cn.drabevio.daxue.adapter.home.DownloadDataFolder1Adapter;
import cn.drabevio.daxue.adapter.home.DownloadDataFolder2Adapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.modules.home.download.display.FileDisplayActivity;
import cn.drabevio.daxue.modules.home.download.downloaded.DownloadedListActivity;
import cn.drabevio.daxue.modules.home.download.search.DataSearchActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SDCardUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：资料缓存
 */

public class DataDownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    PullToRefreshMyScrollView prs_data_download;
    NoScrollListView nslv_data_download;
    EmptyLinearLayout ell_data_download_empty;
    /**
     * Shows free external storage. It is set in initData and set again on every progress or
     * success broadcast, so it follows the space the download uses.
     */
    private TextView tv_data_download_memory_size;

    public DataDownLoadPresenter presenter;

    /**
     * page is set to 1 by pull-down and raised by one by pull-up, each time before
     * presenter.getDataList() is called.
     */
    public int pageSize = 10;
    public int page = 1; // 数据翻页加载
    public int pageTotal = 20;
    /**
     * Rows behind nslv_data_download; list positions and broadcast item ids are both resolved
     * against this list.
     */
    public ArrayList<DataDownloadBean.RecordsBean> dataList;
    public List<CourseTabBean.RecordsBean> downloadDataFolder1Lists;
    public List<CourseTabBean.RecordsBean> downloadDataFolder2Lists;
    public int l1FolderId;
    public int l2FolderId;
    public int pFolderId;
    public DownloadDataFolder1Adapter mDownloadDataFolder1Adapter;
    public DownloadDataFolder2Adapter mDownloadDataFolder2Adapter;
    DataDownloadAdapter dataDownloadAdapter;
    RecyclerView rv_download_top_folder_1;
    RecyclerView rv_download_top_folder_2;

    /**
     * Set by onItemClick and read later by downloadData, which may run only after the permission
     * dialog returns. It must therefore stay set between those two calls.
     */
    private DataDownloadBean.RecordsBean dwonloadInfo;
    private String downloadUrl;
    /**
     * Last percentage received for the download being handled, looked up per item id in
     * preProgressMap. The receiver redraws a row only when a new value is higher than this.
     */
    private int preProgress;
    /**
     * Keyed by item id and kept for the activity's lifetime; each progress broadcast overwrites
     * the entry for its item.
     */
    private final Map<Object, Integer> preProgressMap = new HashMap<>();

    private MyDownloadReceiver mMyDownloadReceiver;
    private ArrayList<DataDownloadBean.RecordsBean> allDataDownloadInfo;
    /**
     * Request code shared by opePermission, permissionGranted and onRequestPermissionsResult to
     * tell this request apart.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 10001;

    @Override
    protected int initView() {
        return R.layout.activity_data_download;
    }

    @Override
    protected void initData() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        ImageView iv_top_title_other = (ImageView) findViewById(R.id.iv_top_title_other);
        // The right-hand title icon becomes the search button handled in onClick.
        iv_top_title_other.setBackground(getResources().getDrawable(R.drawable.course_search));
        iv_top_title_other.setVisibility(View.VISIBLE);
        iv_top_title_other.setOnClickListener(this);
        tv_top_title.setText("资料缓存");


        dataList = new ArrayList<>();
        prs_data_download = (PullToRefreshMyScrollView) findViewById(R.id.prs_data_download);
        nslv_data_download = (NoScrollListView) findViewById(R.id.nslv_data_download);
        ell_data_download_empty = (EmptyLinearLayout) findViewById(R.id.ell_data_download_empty);
        tv_data_download_memory_size = (TextView) findViewById(R.id.tv_data_download_memory_size);

        rv_download_top_folder_1 = (RecyclerView) findViewById(R.id.rv_download_top_folder_1);
        // Single-row horizontal grid for the first folder level; unlike the second level, it
        // reports that it can scroll vertically.
        rv_download_top_folder_1.setLayoutManager(new GridLayoutManager(rv_download_top_folder_1.getContext(), 1, GridLayoutManager.HORIZONTAL, false)
        {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        rv_download_top_folder_2 = (RecyclerView) findViewById(R.id.rv_download_top_folder_2);
        // Second folder level, also a single horizontal row, with vertical scrolling reported as
        // off.
        rv_download_top_folder_2.setLayoutManager(new GridLayoutManager(rv_download_top_folder_2.getContext(), 1, GridLayoutManager.HORIZONTAL, false)
        {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        findViewById(R.id.ll_download_bottom).setOnClickListener(this);
        nslv_data_download.setOnItemClickListener(this);
        prs_data_download.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; both pull handlers switch it to Mode.BOTH when they
        // run.
        prs_data_download.setMode(PullToRefreshBase.Mode.DISABLED);
        // The presenter is started before the first-level folders are requested.
        presenter = new DataDownLoadPresenter(this);
        presenter.start();
        presenter.getDataFolder1();
        tv_data_download_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(this)));

        mMyDownloadReceiver = new MyDownloadReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("net.tianjisuan.daxue.http.download.RECEIVER");
        // Only broadcasts with this action reach the receiver, which then also filters on
        // INTENT_DOWNLOAD_TYPE; onDestroy unregisters it.
        BaseUtil.registerOwnReceiver(this, mMyDownloadReceiver, intFilter);

        allDataDownloadInfo = RecordSQLiteOpenHelper.getInstance().getDataUnDownloadInfo();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving within 200 ms of the last one are dropped.
        if (BaseUtil.isFastClick(200L)) return;

        switch (v.getId()) {
            case R.id.iv_top_title_back://返回按钮
                onBackPressed();
                break;
            case R.id.iv_top_title_other://搜索
                go(DataSearchActivity.class);
                break;
            case R.id.ll_download_bottom://已下载列表
                // Sends the same INTENT_DOWNLOAD_TYPE / INTENT_DOWNLOAD_TYPE_DATA pair that
                // downloadData passes to the service.
                go(DownloadedListActivity.class, "INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyDownloadReceiver);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200L)) return;

        // Positions past the end of dataList are ignored.
        if (position >= dataList.size()) {
            return;
        }
        // Stored in fields rather than passed along, because downloadData may be reached from
        // onRequestPermissionsResult, which has no list position.
        dwonloadInfo = dataList.get(position);
        downloadUrl = dwonloadInfo.getSourceUrlKey();

        String name = dataList.get(position).getTitle();

        // The saved file opens only when a stored record exists and its file is still on disk.
        // Otherwise the item takes the permission-then-download path.
        DataDownloadBean.RecordsBean dataDownloadBean = RecordSQLiteOpenHelper.getInstance().dataDownloadInfoIsExists(dwonloadInfo);
        if (dataDownloadBean != null && FileUtil.dataeExists(dataDownloadBean.getFilePath())) {
            //如果有的话直接调用查看
            FileDisplayActivity.show(this, dataDownloadBean.getFilePath(), name);
        } else {
            // 开始下载
            opePermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE);
        }
    }

    /**
     * Starts the download service for dwonloadInfo, then marks its row as in progress. The row is
     * found by its index in dataList minus the first visible position; for example, index 7 with
     * first visible 5 gives child 2.
     */
    private void downloadData() {
        Intent intent = new Intent(getApplicationContext(), DownloadDataService.class);
        intent.putExtra("DATA_INFO", dwonloadInfo);
        intent.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
        startService(intent);

        int currentDownloadIndex = getCurrentDownloadIndex(dwonloadInfo);
        // Nothing on screen changes when the item is not in the currently loaded list.
        if (currentDownloadIndex == -1 || getCurrentDownloadIndex(dwonloadInfo) >= dataList.size()) {
            return;
        }
        int visiblePosition = getCurrentDownloadIndex(dwonloadInfo) - nslv_data_download.getFirstVisiblePosition();
        View view = nslv_data_download.getChildAt(visiblePosition);
        ImageView iv_data_status = (ImageView) view.findViewById(R.id.iv_data_status);
        iv_data_status.setBackground(getResources().getDrawable(R.drawable.data_download_pause));
    }

    /**
     * Linear search by item id; returns the first matching index, or -1 when no row matches.
     */
    private int getCurrentDownloadIndex(DataDownloadBean.RecordsBean dwonloadInfo) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == dwonloadInfo.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        //刷新
        prs_data_download.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down reloads from the first page, so rows are cleared before the request.
        page = 1;
        dataList.clear();
        presenter.getDataList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        //加载
        prs_data_download.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-up asks for the next page; existing rows are kept.
        page++;
        presenter.getDataList();

    }

    /**
     * On API 23 and above, an already granted permission leads straight to permissionGranted,
     * while a missing one triggers a request answered in onRequestPermissionsResult. Below 23,
     * permissions are granted at install, so it proceeds at once.
     */
    private void opePermission(String str_permission, int permissions_code) {
        //6.0以后申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            //检测是否有相关权限
            int permission = PermissionChecker.checkSelfPermission(this, str_permission);
            //是否有权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有权限,申请权限。
                ActivityCompat.requestPermissions(this, new String[]{str_permission}, permissions_code);
            } else {
                //有权限，调用相应的方法。
                permissionGranted(str_permission, permissions_code);
            }
        } else {
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            //如果安卓版本低于6.0
            permissionGranted(str_permission, permissions_code);
        }
    }

    /**
     * 对于权限的具体操作
     */
    private void permissionGranted(String str_permission, int permissions_code) {
        // Only READ_EXTERNAL_STORAGE_CODE leads to an action, the download; other codes do
        // nothing.
        switch (permissions_code) {
            case READ_EXTERNAL_STORAGE_CODE:
                downloadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_CODE:
                // 读取存储权限申请回调
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(this, "授权成功");
                    downloadData();
                } else {
                    ConstantUtils.showMsg(this, getString(R.string.permission_deny));
                }
                break;
        }
    }

    /**
     * An inner class, so it can read dataList, the list view and the progress map of the enclosing
     * activity.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String itype = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            // Broadcasts for other download types, or with no type, are ignored.
            if (!TextUtils.equals(itype, "INTENT_DOWNLOAD_TYPE_DATA")) {
                return;
            }

            //拿到进度，更新UI
            String action = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            DataDownloadBean.RecordsBean dataDownloadInfo = (DataDownloadBean.RecordsBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO");
            ProgressBean progressBean = (ProgressBean) intent.getSerializableExtra("DOWNLOAD_DATA_PROGRESS_INFO");

            // Progress for items not in the loaded page is dropped; otherwise the row's child view
            // is located by the same index-minus-first-visible mapping as in downloadData.
            int currentDownloadIndex = getCurrentDownloadIndex(dataDownloadInfo);
            if (currentDownloadIndex == -1 || getCurrentDownloadIndex(dataDownloadInfo) >= dataList.size()) {
                return;
            }
            int visiblePosition = getCurrentDownloadIndex(dataDownloadInfo) - nslv_data_download.getFirstVisiblePosition();
            View view = nslv_data_download.getChildAt(visiblePosition);

            TextView tv_data_download_progress = (TextView) view.findViewById(R.id.tv_data_download_progress);
            ImageView iv_data_status = (ImageView) view.findViewById(R.id.iv_data_status);
            LogUtil.e("------------MyDownloadReceiver--------------->" + action);
            switch (action) {
                case "DOWNLOAD_DATA_PROGRESS":
                    // Integer percentage, multiplied before dividing so it is not truncated to 0.
                    // For example, current 512 of total 2048 gives 51200 / 2048 = 25.
                    int P = (int) ((progressBean.getCurrent() * 100) / progressBean.getTotal());
                    Integer itemPreProgress = preProgressMap.get(dataDownloadInfo.getId());
                    // A missing entry counts as 0, so the first positive percentage for an item
                    // always redraws.
                    preProgress = itemPreProgress == null ? 0 : itemPreProgress;
                    // The row redraws only when the percentage rises. If the stored value is 25
                    // and a new 25 arrives, nothing is redrawn, but the value is still stored
                    // below.
                    if (preProgress < P) {
                        tv_data_download_progress.setVisibility(View.VISIBLE);
                        tv_data_download_progress.setText(String.format("%d%%", P));
                        iv_data_status.setBackground(getResources().getDrawable(R.drawable.data_download_ing));
                    }
                    preProgress = P;
                    preProgressMap.put(dataDownloadInfo.getId(), P);
                    tv_data_download_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(DataDownloadActivity.this)));
                    // A progress report marked done hides the percentage and shows the finished
                    // icon, the same result as a success broadcast.
                    if (progressBean.isDone()) { //下载完成
                        tv_data_download_progress.setVisibility(View.GONE);
                        iv_data_status.setBackground(getResources().getDrawable(R.drawable.data_download_complish));
                    }
                    break;
                case "DOWNLOAD_DATA_FAILURE":
                    // A failure broadcast leaves the row as it is.
                    break;
                case "DOWNLOAD_DATA_SUCCESS":
                    iv_data_status.setBackground(getResources().getDrawable(R.drawable.data_download_complish));
                    tv_data_download_memory_size.setText(String.format("剩余%s可用", SDCardUtil.getAvailableExternalMemorySize(DataDownloadActivity.this)));
                    tv_data_download_progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
