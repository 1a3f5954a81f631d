/*
 * Declares the view and presenter interfaces for the post screen: a refresh hook, a send step and
 * an image-upload step.
 */
package cn.drabevio.daxue.modules.friend.send;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MessageSendContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void sendMyMeaasge();
        void uploadMessageImage();
    }
}
