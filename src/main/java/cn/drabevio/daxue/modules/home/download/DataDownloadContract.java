/*
 * Contract for the material cache screen: the view adds nothing to BaseView, and the presenter
 * loads both folder levels and the paged material list.
 */
package cn.drabevio.daxue.modules.home.download;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 功能：资料缓存
 */

public interface DataDownloadContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {
        /**
         * 获取第一层
         */
        void getDataFolder1();
        /**
         * 获取第二层
         */
        void getDataFolder2(int pFolderId, int l1FolderId);
        /**
         * 获取资料列表
         */
        void getDataList();
    }
}
