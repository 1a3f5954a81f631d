/*
 * Declares the exam list presenter contract, whose single operation loads the activity's current
 * page.
 */
package cn.drabevio.daxue.modules.me.exam;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyExamListContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter {
        void getMyExamList();
    }
}
