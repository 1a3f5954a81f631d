/*
 * Pairs the exam result screen with a presenter whose one call loads the paper's attempt records.
 */
package cn.drabevio.daxue.modules.me.exam.result;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyExamResultContract {

    public interface View extends BaseView {

    }

    public interface Presenter extends BasePresenter {

        void getMyExamDetail();
    }
}
