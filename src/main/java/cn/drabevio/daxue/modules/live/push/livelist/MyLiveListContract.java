/*
 * Declares the call that loads past live sessions, plus an empty view role.
 */
package cn.drabevio.daxue.modules.live.push.livelist;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface MyLiveListContract {

    interface Presenter extends BasePresenter {
        void getMyLiveList();
    }

    interface View extends BaseView {

    }
}
