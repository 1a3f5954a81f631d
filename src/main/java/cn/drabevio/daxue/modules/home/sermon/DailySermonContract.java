/*
 * Pairs the daily talk view role with a presenter that loads the paged list, deletes an item by
 * position and saves the top text.
 */
package cn.drabevio.daxue.modules.home.sermon;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 每日一讲契约类
 */

public interface DailySermonContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

        void getDailySermonList();

        void deleteSermonKpointInfo(int position);

        void sendMyMeaasge(String s);
    }


}
