/*
 * Fills the downloaded-items list screen from the local database by writing straight into the
 * activity's fields. getDataList shows the loading dialog and reads all downloaded items for the
 * activity's courseId on the calling thread. It then either installs a new adapter on the list or
 * shows the empty view when the result is null or empty.
 */
package cn.drabevio.daxue.modules.study.download.kpoint;

import android.view.View;

import cn.drabevio.daxue.adapter.home.CourseKpointDownloadedListAdapter;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;

/**
 * 课程详情，课程下载的视频，文件列表界面的业务逻辑处理
 */
public class CourseKpointDownloadedListPresenter implements CourseKpointDownloadedListContract.Presenter {

	private CourseKpointDownloadedListActivity mView;

	public CourseKpointDownloadedListPresenter(CourseKpointDownloadedListActivity mView) {
		this.mView = mView;
	}

	@Override
	public void start() {
	}


	@Override
	public void getDataList() {
		mView.showLoadingDialog();
		mView.courseKpointList = RecordSQLiteOpenHelper.getInstance().getAllCourseKpointDownloadInfo(mView.courseId);
		if (mView.courseKpointList != null && mView.courseKpointList.size() > 0) {
			mView.ell_data_download_empty.setVisibility(View.GONE);
			mView.nslv_data_download.setVisibility(View.VISIBLE);
			mView.kpointDownloadedListAdapter = new CourseKpointDownloadedListAdapter(mView, mView.courseKpointList,
					mView.showEditDownloadSelect);
			mView.nslv_data_download.setAdapter(mView.kpointDownloadedListAdapter);
		} else {
			mView.ell_data_download_empty.setVisibility(View.VISIBLE);
			mView.nslv_data_download.setVisibility(View.GONE);
		}
		mView.stopLoadingDialog();
	}
}
