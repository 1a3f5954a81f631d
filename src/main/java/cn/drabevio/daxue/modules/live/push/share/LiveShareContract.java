/*
 * Declares a view with a refreshData hook and an empty presenter role.
 */
package cn.drabevio.daxue.modules.live.push.share;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LiveShareContract {

    public interface Presenter extends BasePresenter {
    }

    public interface View extends BaseView {
        void refreshData();
    }
}
