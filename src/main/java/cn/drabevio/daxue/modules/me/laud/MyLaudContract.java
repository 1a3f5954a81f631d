package cn.drabevio.daxue.modules.me.laud;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyLaudContract {
    public interface View  extends BaseView{

    }

    public interface Presenter extends BasePresenter{
        void getMyLaudList();
    }
}
