/*
 * Declares the two sides of the live room comment list: a view that can refresh its data and a
 * presenter that loads the comment list.
 */
package cn.drabevio.daxue.modules.live.review.comment;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LIveCommentContract {


    public interface View extends BaseView {


        /**
         * 刷新数据
         */

        public void refreshData();


    }


    public interface Presenter extends BasePresenter {


        /**
         * 获取直播间评论列表
         */

        public void getLiveCommentLists();


    }


}
