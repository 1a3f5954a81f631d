/*
 * Groups the view and presenter interfaces for comment publishing: the presenter sends, and the
 * view refreshes data.
 */
package cn.drabevio.daxue.modules.friend.comment;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class PublishCommentContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void sendMyMeaasge();
    }
}
