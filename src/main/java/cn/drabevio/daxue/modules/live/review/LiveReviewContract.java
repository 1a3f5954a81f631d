/*
 * Pairs the replay screen's view role with a presenter that loads one live session's details by
 * id.
 */
package cn.drabevio.daxue.modules.live.review;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * Presenter  Contract  契约
 */
public class LiveReviewContract {

    public interface View extends BaseView {

    }


    public interface Presenter extends BasePresenter {
        void getLiveReviewDetail(String liveId);

    }
}
