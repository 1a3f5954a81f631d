/*
 * Declares the comment-list view and presenter pair: an empty view interface and a presenter that
 * adds getMyCommentList to BasePresenter.
 */
package cn.drabevio.daxue.modules.me.comment;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyCommentContract {

    //视图接口，继承BaseView
    public interface View extends BaseView{

    }

    //Presenter接口，继承BasePresenter
    public interface Presenter extends BasePresenter {
        void getMyCommentList();
    }
}
