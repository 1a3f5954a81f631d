/*
 * Defines the profile tab's contract: the view can be asked to refresh, and the presenter loads
 * user info, unread-notice state, live-creation eligibility and the server time stamp.
 */
package cn.drabevio.daxue.modules.me;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MineContract {

    public interface View extends BaseView{

        void refreshData();   // 刷新数据

    }


    public interface Presenter extends BasePresenter{


        void initUserData(); //初始化用户信息


        void getUnNoticeDetail(); //获取未读消息数量

        //     检查当前用户是否可以进行创建
        void checkUserLiveStatus();

        void getLiveTimeStamp();
    }

}
