/*
 * Groups the view and presenter interfaces for idea publishing: the presenter sends, and the view
 * refreshes data.
 */
package cn.drabevio.daxue.modules.friend.courseIdea;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class CourseIdeaContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void sendMyMeaasge();
    }
}
