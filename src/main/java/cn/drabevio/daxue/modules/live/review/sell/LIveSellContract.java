/*
 * Groups the interfaces for the live goods purchase list screen: the presenter fetches the list,
 * and the view refreshes its data.
 */
package cn.drabevio.daxue.modules.live.review.sell;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LIveSellContract {

    public interface Presenter extends BasePresenter{
        void getLiveBuyGoodsLists();
    }

    public interface View extends BaseView {
        void refreshData();
    }
}
