/*
 * Declares the course screen's view and presenter pair; the presenter adds a request for the
 * user's course study details.
 */
package cn.drabevio.daxue.modules.course;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * Description: 课堂
 */

public class CourseContract {

    public interface View  extends BaseView {

    }

    public interface Presenter  extends BasePresenter {

        /**
         * 获取用户课程学习情况
         * */
        void getUserStudyDatail();

    }

}
