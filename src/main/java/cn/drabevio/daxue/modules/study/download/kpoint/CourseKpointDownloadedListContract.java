/*
 * Declares the view and presenter pair for the downloaded-items list screen; the presenter adds
 * one call, getDataList, to BasePresenter.
 */
package cn.drabevio.daxue.modules.study.download.kpoint;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 课程详情，课程下载的视频，文件列表界面契约接口：View，Presenter
 */
public interface CourseKpointDownloadedListContract {
	interface View extends BaseView {
	}

	interface Presenter extends BasePresenter {
		void getDataList();
	}
}
