/*
 * Declares the view and presenter interfaces for the friend message feed. Some operations take
 * server ids (messageId, toUid, toCommentId), while others take list positions (position,
 * messagePosition, commentPosition), so callers must pass the matching kind.
 */
package cn.drabevio.daxue.modules.friend;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class FindContract {

    public interface View extends BaseView {

        void refreshData();
    }

    public interface Presenter extends BasePresenter {

        void getMyFriendMessageList();

        void addLaudMessage(int messageId);

        void cancleLaudMessage(int messageId);

        void sendUserComment(String comment, int messageId, int toUid, int toCommentId, int commType);

        void addOrCancleLaudMessage(int position);

        void deleteFriendMessage(int position);

        void deleteFriendComment(int messagePosition, int commentPosition);
    }
}
