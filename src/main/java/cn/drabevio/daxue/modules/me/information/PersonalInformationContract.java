/*
 * Declares the view and presenter roles for the personal-information screen: loading user data,
 * changing sex and uploading an avatar file.
 */
package cn.drabevio.daxue.modules.me.information;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

import java.io.File;

public class PersonalInformationContract {

    public interface View extends BaseView {
        void refreshData();
    }

    public interface Presenter extends BasePresenter {

        void initUserData();

        void changeUserSex(int sex);

        void uploadUserAvatar(File file);

    }
}
