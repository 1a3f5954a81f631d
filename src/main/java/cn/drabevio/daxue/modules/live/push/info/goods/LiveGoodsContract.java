/*
 * Pairs the goods screen with a presenter that saves a live session's chosen goods as one JSON
 * string.
 */
package cn.drabevio.daxue.modules.live.push.info.goods;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface LiveGoodsContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void saveUserSelectGoods(String liveId, String goodsLists);
    }
}
