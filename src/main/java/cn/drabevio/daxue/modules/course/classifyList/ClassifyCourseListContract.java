/*
 * Pairs an empty view interface with a presenter that must supply courseTabData, the call that
 * loads the tabs for the college screen.
 */
package cn.drabevio.daxue.modules.course.classifyList;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class ClassifyCourseListContract {

    public  interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter {
        /**
         * 课程一级菜单下的二级菜单数据
         */
        void courseTabData();
    }
}
