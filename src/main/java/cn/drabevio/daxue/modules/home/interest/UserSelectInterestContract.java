/*
 * Declares the view and presenter interfaces for the interest screen, with refreshData as the only
 * view method.
 */
package cn.drabevio.daxue.modules.home.interest;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class UserSelectInterestContract {
    public interface View extends BaseView {
        //刷新数据
        void refreshData();
    }

    public interface Presenter extends BasePresenter {

    }
}
