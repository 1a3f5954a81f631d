/*
 * Declares the presenter and view pair for the speaking-art category page, where the presenter has
 * one request that loads a page of categories.
 */
package cn.drabevio.daxue.modules.home.sermon.speak;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 演讲艺术分类
 */
public interface SpeakingArtContract {

    interface Presenter extends BasePresenter {
        /**
         * 获取演讲分类（activity 的 page）
         */
        void getSpeakingClassify();
    }

    interface View extends BaseView {

    }
}
