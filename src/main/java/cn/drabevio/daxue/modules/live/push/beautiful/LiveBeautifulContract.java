/*
 * Declares the view and presenter roles for the live push screen. The view adds nothing to
 * BaseView. The presenter covers room info, starting and quitting the stream, editing the notice,
 * muting chat, checking a user's mute status and pushing a selected goods item.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;
import cn.drabevio.daxue.beans.live.ReceiveMessageEntity;

public interface LiveBeautifulContract {

    interface View extends BaseView {
        // 暂无方法
    }

    interface Presenter extends BasePresenter {
        void getLiveInfo(String liveId);

        void userQuitLive(String liveId);

        void userStartLive(String liveId);

        void userEditNotice(String liveId, String noticeStr);

        void forbiddenUserComment(String liveId, ReceiveMessageEntity.DataBean.UserinfoBean prohibitionUserinfo);

        void getUserForbiddenStatus(ReceiveMessageEntity.DataBean.UserinfoBean userinfo);

        void pushSelectGoods(String id);
    }
}
