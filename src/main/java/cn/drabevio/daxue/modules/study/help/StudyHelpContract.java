/*
 * Declares the view and presenter roles for the help screen; getStudyHelpList loads one page.
 */
package cn.drabevio.daxue.modules.study.help;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class StudyHelpContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void getStudyHelpList();
    }
}
