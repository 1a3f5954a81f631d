/*
 * Pairs a study-screen presenter, which loads the user's study details, with a view that adds no
 * methods of its own.
 */
package cn.drabevio.daxue.modules.study;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class StudyContract {
    public interface Presenter extends BasePresenter {
        void getUserStudyDatail();
    }

    public interface View extends BaseView {

    }
}
