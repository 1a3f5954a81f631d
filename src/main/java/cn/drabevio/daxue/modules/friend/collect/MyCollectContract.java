/*
 * Declares the collection screen's presenter operations, which load the list and delete selected
 * entries, plus the view's refresh callback.
 */
package cn.drabevio.daxue.modules.friend.collect;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 我的收藏界面接口类
 */
public class MyCollectContract {
    public interface Presenter extends BasePresenter {
        //获取我的收藏列表
        void getMyCollectList();

        //取消收藏列表
        void deleteCollectData();
    }

    public interface View extends BaseView {
        void refreshData();
    }
}
