/*
 * Declares the speech list roles: the presenter must offer getSpeakingClassify to load a page, and
 * the view adds nothing.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.list;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 演讲列表
 */
public interface SpeakingArtListContract {

    interface Presenter extends BasePresenter {
        /**
         * 获取演讲分类列表数据
         */
        void getSpeakingClassify();


    }

    interface View extends BaseView {

    }
}
