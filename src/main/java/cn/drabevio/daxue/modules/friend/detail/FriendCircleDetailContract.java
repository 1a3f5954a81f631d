/*
 * Pairs the detail screen's view, whose only added call is refreshData, with a presenter for
 * liking, unliking, deleting the post, sending a comment and deleting a comment by position.
 */
package cn.drabevio.daxue.modules.friend.detail;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class FriendCircleDetailContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void addLaudMessage();
        void cancleLaudMessage();
        void addOrCancleLaudMessage();
        void deleteFriendMessage();
        void sendUserComment(String discuss, int messageId, int toUid, int toCommentId, int commType);
        void deleteFriendComment(int position);//删除评论
    }
}
