/*
 * Declares the view and presenter roles for the chapter-download screen; the presenter adds only
 * getDataList.
 */
package cn.drabevio.daxue.modules.study.download;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface CourseDownloadContract {

    interface View extends BaseView {


    }

    interface Presenter extends BasePresenter {

        void getDataList();
    }
}
