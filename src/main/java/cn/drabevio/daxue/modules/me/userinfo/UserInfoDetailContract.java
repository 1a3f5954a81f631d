/*
 * Declares the calls the user profile screen makes on its presenter: loading the current tab's
 * page, sending a comment, the laud actions and deleting a comment. The view interface adds
 * nothing to BaseView.
 */
package cn.drabevio.daxue.modules.me.userinfo;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class UserInfoDetailContract {
    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter {
        void getUserInfoDetail();

        void sendUserComment(String content, int id, int position, int commentId, int commentPosition);

        void addOrCancleLaudMessage(int position);

        void addLaudMessage(int position);

        void cancleLaudMessage(int position);

        void deleteFriendComment(int position, int deleteCommentPosition);
    }
}
