/*
 * Checks the saved login cookie for SplashActivity. With no cookie the user is sent to
 * LoginActivity. Otherwise the server is asked whether this device holds the latest login, and the
 * answer chooses MainActivity or LoginActivity. A loading dialog is shown while the request runs.
 */
package cn.drabevio.daxue.modules;

import cn.drabevio.daxue.beans.user.UserLoginDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.StringUtil;

public class SplashPresenter implements SplashContract.Presenter {

    private SplashActivity mView;

    public SplashPresenter(SplashActivity view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void checkToken() {//校验token
        try {
            // Blocks the calling thread for 300 ms before reading the cookie. When called from
            // onAnimationEnd, that is the UI thread.
            Thread.sleep(300);
            String cookie = SpUtil.getsString("login_cookie", "");
            // A null and an empty cookie both count as having no token.
            if (cookie == null || StringUtil.isEmpty(cookie)) {//没有token
                mView.goThenKill(LoginActivity.class);
            } else {//有token 校验设备
                HttpClients.subscribe(HttpClients.apiStore().getUserLoginDetail()
                        , new DefaultSubscriber<UserLoginDetailBean>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                mView.showLoadingDialog();
                            }

                            @Override
                            public void onNext(UserLoginDetailBean userLoginDetailBean) {
                                super.onCompleted();
                                mView.stopLoadingDialog();
                                // True opens MainActivity with the extra "main"; false sends the
                                // user to LoginActivity.
                                if (userLoginDetailBean.isIsLatestLoginUser()) {//如果当前设备用户是最近设备登录用户则进行用户登录逻辑
                                    mView.goThenKill(MainActivity.class, "main");
                                } else {
                                    mView.goThenKill(LoginActivity.class);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                mView.stopLoadingDialog();
                                LogUtil.e("------------------------------------onCompleted-----------------------------");
                                mView.goThenKill(LoginActivity.class);
                            }

                        });
            }
        } catch (Exception e) {

        }
    }
}
