/*
 * Declares the notice list's view and presenter interfaces; the presenter adds getEnterpriseNotice
 * for loading the activity's current page.
 */
package cn.drabevio.daxue.modules.home.notice.list;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class EnterpriseNoticeContract {

    /**
     * 公告列表界面的交互接口
     */
    public interface View extends BaseView {

        void refreshData();

    }

    /**
     * 公告列表界面的交互处理
     */
    public interface Presenter extends BasePresenter {

        void getEnterpriseNotice();

    }

}
