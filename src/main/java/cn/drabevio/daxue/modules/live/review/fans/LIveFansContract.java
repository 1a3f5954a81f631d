/*
 * Declares the two sides of the live room fans list: a view that refreshes its data and a
 * presenter that loads fans and follows all of them.
 */
package cn.drabevio.daxue.modules.live.review.fans;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LIveFansContract {

    public interface View extends BaseView {

        /**
         * 刷新数据
         */
        public void refreshData();

    }

    public interface Presenter extends BasePresenter {
        /**
         * 获取直播间粉丝列表
         */
        public void getLiveFansLists();

        /**
         * 关注全部粉丝
         */
        public void allConcernsLiveFans();

    }
}
