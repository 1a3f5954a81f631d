package cn.drabevio.daxue.modules.live.push.info;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 创建/编辑直播信息
 */
public interface LiveCreateInfoContract {

    /**
     * Loads the categories (and, with a live id, the live to edit), uploads the cover, checks the
     * title and saves the live.
     */
    interface Presenter extends BasePresenter {
        void getLiveClassify(String liveId);

        void getLiveInfo(String liveId);

        void uploadLiveCover(String imagePath);

        void checkLiveTitle(String liveTitle);

        void sendUserCreateLiveInfo();
    }

    interface View extends BaseView {
    }
}
