/*
 * Pairs a base view with a presenter whose one added call, getDataList, loads downloaded records.
 */
package cn.drabevio.daxue.modules.home.download.downloaded;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface DownloadedListContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        //初始化下载数据
        void getDataList();
    }
}
