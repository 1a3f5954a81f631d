/*
 * Declares the view and presenter interfaces for the notice detail screen; only the view adds a
 * method, refreshData.
 */
package cn.drabevio.daxue.modules.home.notice.detail;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class EnterpriseNoticeDetailContract {

    /**
     * 公告详情界面的交互接口
     */
    public interface View extends BaseView {

        void refreshData();

    }

    /**
     * 公告详情界面的交互处理
     */
    public interface Presenter extends BasePresenter {


    }

}
