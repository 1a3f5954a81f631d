/*
 * Declares the home screen's view–presenter pair: the view adds nothing to BaseView, and the
 * presenter exposes one trigger for each home data request plus a company-logo upload.
 */
package cn.drabevio.daxue.modules.home;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class HomeContract {
    public interface View extends BaseView {

    }

    public interface Presenter extends BasePresenter {
        void modifyCompanyLogo(String filePath);

        void getClassfyCollege();

        void getHomeData();

        void getHomeRecommendCourse();

        void getUnNoticeDetail();

        void getEnterpriseNoticeList();
    }

}
