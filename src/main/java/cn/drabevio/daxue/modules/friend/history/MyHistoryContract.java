/*
 * Pairs a history view that adds nothing to BaseView with a presenter that loads the history list.
 */
package cn.drabevio.daxue.modules.friend.history;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyHistoryContract {

    public interface View extends BaseView {

    }

    public interface Presenter extends BasePresenter {

        /** 获取最近浏览列表 */
        void getMyHistoryList();
    }
}
