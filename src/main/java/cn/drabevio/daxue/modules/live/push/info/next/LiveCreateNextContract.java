/*
 * Declares this step's presenter operations: fetching a room's assistant and goods bindings, and
 * removing its assistant by phone.
 */
package cn.drabevio.daxue.modules.live.push.info.next;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 设置直播助理和商品
 */
public interface LiveCreateNextContract {


  interface Presenter extends BasePresenter {
    void getLiveBindingInfo(String liveId);
    void deleteLiveAssistant(String liveId,String phone);
  }

  interface View extends BaseView {
  }
}
