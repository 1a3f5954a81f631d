/*
 * Declares the view and presenter roles for the study plan pager screen; only the presenter side
 * is implemented here.
 */
package cn.drabevio.daxue.modules.home.plan;

import android.support.v4.view.ViewPager;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LearningPlanContract {
    public interface View extends BaseView {

        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void refreshViewPagerData(ViewPager vp_learning_plan);
    }
}
