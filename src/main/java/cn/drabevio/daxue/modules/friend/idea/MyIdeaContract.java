/*
 * Pairs an empty view interface with the presenter operations for a list of friend messages:
 * paging it, adding and deleting comments, toggling likes and deleting messages, each addressed by
 * list position.
 */
package cn.drabevio.daxue.modules.friend.idea;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyIdeaContract {

   public interface View extends BaseView
   {

   }

   public interface Presenter extends BasePresenter
   {
      void getMyIdeaList();

      void sendUserComment(String trim, int commentType, int replyId, int currentOperationPosition,int tempInt);

      void deleteFriendComment(int currentOperationPosition,int tempInt);

      void addOrCancleLaudMessage(int position);

      void addLaudMessage(int position);

      void cancleLaudMessage(int position);

      void deleteFriendMessage(int position);
   }

}
