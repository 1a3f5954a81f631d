/*
 * Pairs the assistant screen with a presenter that loads a live session's powers and submits a
 * phone with comma-joined power ids.
 */
package cn.drabevio.daxue.modules.live.push.info.assistant;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public interface LiveAssistantContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void getLiveAssistantPowers(String liveId);

        void editLiveAssistantPowers(String liveId, String phone, String powerId);
    }
}
