/*
 * Pairs the feedback screen's view interface with a presenter that uploads images, then submits
 * feedback.
 */
package cn.drabevio.daxue.modules.me.feedback;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class FeedbackContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
        void uploadMessageImage();

        void submitFeedback();


    }

}
