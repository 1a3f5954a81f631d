/*
 * Fills the downloaded-items screen from the local database with either course records or document
 * records, chosen by the activity's downloadType. The presenter holds the concrete activity and
 * writes straight into its fields: the loaded list, the adapter, and the visibility of the list
 * and its empty layout. start only hands control back to the activity's initDownloadData.
 * getDataList does the actual load synchronously, between showing and stopping the loading dialog.
 */
package cn.drabevio.daxue.modules.home.download.downloaded;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.adapter.home.CourseDownloadedListAdapter;
import cn.drabevio.daxue.adapter.home.DataDownloadedListAdapter;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;

public class DownloadedListPresenter implements DownloadedListContract.Presenter {

    private DownloadedListActivity mView;

    public DownloadedListPresenter(DownloadedListActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {
        //初始化下载数据
        mView.initDownloadData();
    }

    @Override
    public void getDataList() {
        mView.showLoadingDialog();
        // Only the exact string INTENT_DOWNLOAD_TYPE_COURSE selects courses; any other value, null
        // included, falls through to the document branch.
        if (TextUtils.equals(mView.downloadType, "INTENT_DOWNLOAD_TYPE_COURSE")) {//视频
            mView.courseList = RecordSQLiteOpenHelper.getInstance().getAllCourseDownloadInfo();
            mView.courseFirstLoadingFinish = true;//第一次处理加载完毕
            // A null result and an empty list are treated alike: the empty layout is shown and the
            // list hidden.
            if (null == mView.courseList || mView.courseList.size() <= 0) {
                mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                mView.nslv_data_download.setVisibility(View.GONE);
            } else {
                mView.ell_data_download_empty.setVisibility(View.GONE);
                mView.nslv_data_download.setVisibility(View.VISIBLE);
                // A new adapter is built on every call and carries the activity's current
                // showEditDownloadSelect flag.
                mView.courseDownloadedListAdapter = new CourseDownloadedListAdapter(mView, mView.courseList, mView.showEditDownloadSelect);
                mView.nslv_data_download.setAdapter(mView.courseDownloadedListAdapter);
            }
        } else {
            mView.dataList = RecordSQLiteOpenHelper.getInstance().getAllDataDownloadInfo();
            if (null == mView.dataList || mView.dataList.size() <= 0) {
                mView.ell_data_download_empty.setVisibility(View.VISIBLE);
                mView.nslv_data_download.setVisibility(View.GONE);
            } else {
                mView.ell_data_download_empty.setVisibility(View.GONE);
                mView.nslv_data_download.setVisibility(View.VISIBLE);
                mView.dataDownloadedListAdapter = new DataDownloadedListAdapter(mView, mView.dataList, mView.showEditDownloadSelect);
                mView.nslv_data_download.setAdapter(mView.dataDownloadedListAdapter);
                mView.dataDownloadedListAdapter.setClickListener(mView);
            }
        }
        mView.stopLoadingDialog();
    }
}
