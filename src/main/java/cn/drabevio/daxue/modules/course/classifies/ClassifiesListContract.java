package cn.drabevio.daxue.modules.course.classifies;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class ClassifiesListContract {

    public interface View extends BaseView {}

    /**
     * Fetches the list for the view's courseType and shows it.
     */
    public interface Presenter extends BasePresenter {

        //获取分类列表
        void getClassifyLists();
    }
}
