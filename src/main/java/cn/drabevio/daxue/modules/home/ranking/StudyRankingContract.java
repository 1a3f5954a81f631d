/*
 * Declares the presenter and view roles for the study ranking screen, with one load call.
 */
package cn.drabevio.daxue.modules.home.ranking;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface StudyRankingContract {

    interface Presenter extends BasePresenter {
        void getUserStudyRankingList();

    }

    interface View extends BaseView {
    }
}
