/*
 * Declares the view and presenter roles for the main screen; the presenter builds the tab
 * fragments, runs version and interest checks and supplies tab text.
 */
package cn.drabevio.daxue.modules;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface MainContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter{

        void initFragment();

        void checkNowVersion();

        void checkInterest();

        String getTabText(int position);
    }

}
