/*
 * Groups the interfaces for the live reward list screen: the presenter fetches the reward list,
 * and the view refreshes its data.
 */
package cn.drabevio.daxue.modules.live.review.reward;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LIveRewardContract {

    public interface Presenter extends BasePresenter{
        void getLiveRewardLists();
    }

    public interface View extends BaseView {
        void refreshData();
    }
}
