/*
 * Declares the presenter calls for fetching an upload token and registering the uploaded file,
 * plus a view refresh hook.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.publish;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class PublishSermonContract {

    public interface Presenter extends BasePresenter {
        void getFileTempAccessToken();

        void uploadCourseKpointInfo(String apiJobId, String url);
    }

    public interface View extends BaseView {

        void refreshData();

    }
}
