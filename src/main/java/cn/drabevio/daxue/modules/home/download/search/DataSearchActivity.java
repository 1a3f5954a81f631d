/*
 * Searches downloadable documents by keyword and shows the results page by page through
 * pull-to-refresh. DataSearchPresenter reads this activity's searchKeywords and page fields and
 * appends each response to dataList. Tapping a result opens the local file when the database has a
 * record for it and that file exists. Otherwise it checks read access to external storage and then
 * starts DownloadDataService. A broadcast receiver registered in initData and unregistered in
 * onDestroy turns the service's progress, failure and success broadcasts into status text on the
 * matching on-screen row.
 */
package cn.drabevio.daxue.modules.home.download.search;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.DataDownloadAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.http.download.ProgressBean;
import cn.drabevio.daxue.modules.home.download.display.FileDisplayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ConstantUtils;
import cn.drabevio.daxue.utils.FileUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;

/**
 * 资料搜索
 */
public class DataSearchActivity extends BaseActivity implements View.OnClickListener, DataSearchContract.View, PullToRefreshBase.OnRefreshListener2<MyScrollView>, AdapterView.OnItemClickListener {


    private EditText et_course_search;
    PullToRefreshMyScrollView prs_course_search_result;
    NoScrollListView nslv_course_search_result;
    EmptyLinearLayout ell_course_search_empty;
    private DataSearchPresenter searchPresenter;
    /**
     * Read by the presenter as the query; set only in searchCourse, so refresh and load-more reuse
     * the last submitted keyword, not the current text.
     */
    String searchKeywords;
    public DataDownloadAdapter dataDownloadAdapter;
    public ArrayList<DataDownloadBean.RecordsBean> dataList;

    /**
     * One-based page number the presenter requests; searchCourse and pull-down reset it to 1,
     * pull-up adds 1, and a failed load of a later page steps it back.
     */
    int page = 1;
    /**
     * Last percentage received by the download receiver; the row text changes only when a newer
     * value is larger than this.
     */
    private int preProgress;
    private MyDownloadReceiver mMyDownloadReceiver;
    /**
     * Request code that routes both the immediate grant path and the permission-result callback to
     * downloadData.
     */
    private static final int READ_EXTERNAL_STORAGE_CODE = 10001; // 外部存储读写权限

    /**
     * Holds the tapped record across the asynchronous permission request, so downloadData still
     * knows what to fetch once the user answers.
     */
    private DataDownloadBean.RecordsBean dwonloadInfo;//下载的信息


    /**
     * Only toggles visibility; typing never starts a search, which needs the search button.
     */
    private TextWatcher watcher_search = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //若搜索框无内容则隐藏列表和空布局
            if (StringUtil.isEmpty(s.toString())) {
                prs_course_search_result.setVisibility(View.GONE);
                ell_course_search_empty.setVisibility(View.GONE);
            } else {
                //已有数据则显示列表
                if (dataList.size() > 0) {
                    prs_course_search_result.setVisibility(View.VISIBLE);
                    ell_course_search_empty.setVisibility(View.GONE);
                }
            }
        }

    };


    @Override
    protected void initData() {
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        findViewById(R.id.tv_find_search_course).setOnClickListener(this);

        et_course_search = findViewById(R.id.et_course_search);
        et_course_search.addTextChangedListener(watcher_search);//添加输入框变化监听

        dataList = new ArrayList<>();
        prs_course_search_result = findViewById(R.id.prs_course_search_result);
        nslv_course_search_result = findViewById(R.id.nslv_course_search_result);
        ell_course_search_empty = findViewById(R.id.ell_course_search_empty);

        // The presenter reads searchKeywords, page and dataList directly from this activity, so
        // those fields must be set before any load.
        searchPresenter = new DataSearchPresenter(this);
        searchPresenter.start();

        prs_course_search_result.setOnRefreshListener(this);

        nslv_course_search_result.setOnItemClickListener(this);

        // Listens for the download service's broadcasts; onDestroy unregisters it again.
        mMyDownloadReceiver = new MyDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.tianjisuan.daxue.http.download.RECEIVER");
        BaseUtil.registerOwnReceiver(this, mMyDownloadReceiver, intentFilter);//注册广播接收器
    }


    @Override
    protected int initView() {
        return R.layout.activity_data_search;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks for which BaseUtil.isFastClick(200L) returns true are dropped, so a quick double
        // tap cannot fire two searches.
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_find_search_course:
                //搜索资料
                searchCourse();
                break;

            default:
                break;
        }
    }

    /**
     * Starts a fresh search from page 1. The old rows are cleared and the adapter notified first,
     * so new results are appended to an empty list. Blank input does nothing and leaves the
     * previous results on screen.
     */
    void searchCourse() {
        searchKeywords = et_course_search.getText().toString();
        if (searchKeywords.length() > 0) {
            dataList.clear();//清除之前的数据
            if (dataDownloadAdapter != null) {
                dataDownloadAdapter.notifyDataSetChanged();
            }
            page = 1;
            searchPresenter.getDataSearchList();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyDownloadReceiver);//取消广播接收器
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        //刷新
        prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        // Clears the rows and restarts at page 1 with the same keyword. The mode was set to BOTH
        // first because reaching the last page switches the view to pull-down only.
        dataList.clear();//清除之前的数据
        if (dataDownloadAdapter != null) {
            dataDownloadAdapter.notifyDataSetChanged();
        }
        page = 1;
        searchPresenter.getDataSearchList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        //加载更多
        prs_course_search_result.setMode(PullToRefreshBase.Mode.BOTH);
        // With page at 2, a pull makes it 3; if page 3 fails the presenter returns it to 2, so the
        // next pull asks for 3 again.
        page++;
        searchPresenter.getDataSearchList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        if (position >= dataList.size()) {
            return;
        }
        dwonloadInfo = dataList.get(position);
        String title = dataList.get(position).getTitle();
        // A non-null database record alone is not enough: its file must also exist, otherwise the
        // item goes through the permission check and is downloaded again.
        DataDownloadBean.RecordsBean mDownloadInfo = (DataDownloadBean.RecordsBean) RecordSQLiteOpenHelper.getInstance().dataDownloadInfoIsExists(dwonloadInfo);
        if (mDownloadInfo != null && FileUtil.dataeExists(mDownloadInfo.getFilePath())) {
            //已下载则直接打开文件
            FileDisplayActivity.show(DataSearchActivity.this, mDownloadInfo.getFilePath(), title);
        } else {
            // If read access is already granted, downloadData runs at once; otherwise it runs from
            // the permission callback.
            opePermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_CODE);
        }
    }


    //开始下载资料
    private void downloadData() {
        // The service receives the whole record and the document download type, which the receiver
        // later filters on.
        Intent downloadService = new Intent(getApplicationContext(), DownloadDataService.class);
        //传递资料信息和下载类型
        downloadService.putExtra("DATA_INFO", dwonloadInfo);
        downloadService.putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA");
        startService(downloadService);
        //将列表项状态更新为等待
        if (getCurrentDownloadIndex(dwonloadInfo) != -1 && getCurrentDownloadIndex(dwonloadInfo) < dataList.size()) {
            int visiblePosition = getCurrentDownloadIndex(dwonloadInfo) - nslv_course_search_result.getFirstVisiblePosition();
            View view = nslv_course_search_result.getChildAt(visiblePosition);
            TextView tv_size = (TextView) view.findViewById(R.id.tv_data_download_size);
            tv_size.setText("等待");
        }
    }

    //找到当前下载的索引
    private int getCurrentDownloadIndex(DataDownloadBean.RecordsBean dwonloadInfo) {
        // Linear scan on getId that returns the first match, or -1 when the record is not in the
        // current results, for instance after a new search replaced them.
        int currentDownloadIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == dwonloadInfo.getId()) {
                currentDownloadIndex = i;
                break;
            }
        }
        return currentDownloadIndex;
    }


    //检查权限，已授权则执行对应动作，否则申请权限
    private void opePermission(String permission, int code) {
        // Below API 23 permissions are granted at install time, so the action runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0及以上需要动态申请权限
            LogUtil.i("-----Build.VERSION.SDK_INT >= 23------callPhoneBuyEnterpriseNumber--");
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            } else {
                permissionGranted(permission, code);
            }
        } else {
            //6.0以下无需动态申请，直接执行
            LogUtil.i("-----Build.VERSION.SDK_INT < 23-------");
            permissionGranted(permission, code);
        }
    }


    // 权限申请成功去执行 某个动作
    private void permissionGranted(String permission, int code) {
        // Only READ_EXTERNAL_STORAGE_CODE maps to an action; other codes are ignored.
        switch (code) {
            case READ_EXTERNAL_STORAGE_CODE:
                downloadData();
                break;
            default:
                break;
        }

    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode 请求码
     * @param permissions 申请的权限
     * @param grantResults 申请结果，判断是允许还是拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("--requestCode-----" + requestCode + "--permissions-----" + permissions + "--grantResults-----" + grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_CODE:
                // The outcome is decided by checking the permission again rather than reading
                // grantResults. A refusal only shows the denial message, and the tapped item is
                // not downloaded.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ConstantUtils.showMsg(DataSearchActivity.this, "授权成功");
                    downloadData();
                } else {
                    ConstantUtils.showMsg(DataSearchActivity.this, getString(R.string.permission_deny));
                }
                break;
        }


    }

    /**
     * Updates the on-screen row of the record named in a download broadcast. Broadcasts for other
     * download types, or for records not in the current results, change nothing.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //只处理资料下载的广播
            String downloadType = intent.getStringExtra("INTENT_DOWNLOAD_TYPE");
            if (!TextUtils.equals(downloadType, "INTENT_DOWNLOAD_TYPE_DATA")) {
                return;
            }
            // The DOWNLOAD_DATA_COMPLETE extra carries the event kind (progress, failure or
            // success) that selects the case below.
            String ACTION = intent.getStringExtra("DOWNLOAD_DATA_COMPLETE");
            DataDownloadBean.RecordsBean Info = (DataDownloadBean.RecordsBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO");
            ProgressBean progress = (ProgressBean) intent.getSerializableExtra("DOWNLOAD_DATA_PROGRESS_INFO");

            if (getCurrentDownloadIndex(Info) != -1 && getCurrentDownloadIndex(Info) < dataList.size()) {
                int visiblePosition = getCurrentDownloadIndex(Info) - nslv_course_search_result.getFirstVisiblePosition();
                View view = nslv_course_search_result.getChildAt(visiblePosition);
                TextView tv_download_state = (TextView) view.findViewById(R.id.tv_data_download_size);
                LogUtil.e("------------MyDownloadReceiver--------------->" + ACTION);
                switch (ACTION) {
                    case "DOWNLOAD_DATA_PROGRESS"://获取进度
                        // The percentage uses long arithmetic before the division, e.g. current
                        // 512 of total 2048 gives 51200 / 2048 = 25, shown as 下载25%.
                        int progressnow = (int) (progress.getCurrent() * 100L / progress.getTotal());
                        if (preProgress < progressnow) {
                            //进度有变化才刷新
                            tv_download_state.setTextColor(getResources().getColor(R.color.text));
                            tv_download_state.setText(String.format("下载%d%%", progressnow));
                        }
                        preProgress = progressnow;
                        // A finished download switches the row to 打开 even when the percentage did
                        // not rise, so the comparison above cannot hide the final state.
                        if (progress.isDone()) {
                            tv_download_state.setTextColor(getResources().getColor(R.color.text_blue1));
                            tv_download_state.setText("打开");
                        }
                        break;
                    case "DOWNLOAD_DATA_FAILURE"://下载失败
                        // Failure keeps the current text colour and offers 重新下载; tapping the row
                        // again goes back through onItemClick.
                        tv_download_state.setText("重新下载");
                        break;
                    case "DOWNLOAD_DATA_SUCCESS"://下载成功
                        tv_download_state.setTextColor(getResources().getColor(R.color.text_blue1));
                        tv_download_state.setText("打开");
                        break;
                }
            }
        }
    }
}
