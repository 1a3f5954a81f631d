/*
 * Declares the view and presenter roles for one study plan list page.
 */
package cn.drabevio.daxue.modules.home.plan.studyplan;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class StudyPlanContract {
    public interface View extends BaseView {

        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void getClassifyDetail();
    }
}
