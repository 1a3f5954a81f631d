/*
 * Declares the view and presenter roles for the chapter text screen; the view role adds a
 * refreshData callback.
 */
package cn.drabevio.daxue.modules.study.word;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class CourseChapterWordContract {
    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {
    }
}
