/*
 * Declares the search screen's refreshData callback and the presenter call getDataSearchList that
 * loads one result page.
 */
package cn.drabevio.daxue.modules.home.download.search;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class DataSearchContract {
    public interface View extends BaseView {
        void refreshData();

    }

    public interface Presenter extends BasePresenter {

        void getDataSearchList();

    }
}
