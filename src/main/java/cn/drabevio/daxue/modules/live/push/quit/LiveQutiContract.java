/*
 * Declares the statistics request for the quit screen, plus an empty view role.
 */
package cn.drabevio.daxue.modules.live.push.quit;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class LiveQutiContract {

    public interface Presenter extends BasePresenter {
        void getliveStatistics(String liveId);
    }

    public interface View extends BaseView {

    }
}
