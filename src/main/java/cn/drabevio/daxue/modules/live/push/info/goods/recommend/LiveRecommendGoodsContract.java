/*
 * Declares the two roles for the recommended-goods list: a presenter that fetches the list and a
 * view that can refresh.
 */
package cn.drabevio.daxue.modules.live.push.info.goods.recommend;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 获取推荐商品
 */


public class LiveRecommendGoodsContract {


  public interface Presenter extends BasePresenter {
    void getLiveGoodsLists();
  }

  public interface View extends BaseView {
    void refreshData();
  }

}
