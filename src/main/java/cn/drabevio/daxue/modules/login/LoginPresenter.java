/*
 * Runs the login as a chain of three requests, each started from the previous one's onNext: the
 * main login, the live time stamp, then the live login. A null answer at any stage stops the
 * loading dialog and ends the chain, and only the last stage saves the token and calls
 * loginSuccess.
 */
package cn.drabevio.daxue.modules.login;

import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.beans.live.LiveTimeEntity;
import cn.drabevio.daxue.beans.live.LiveUserInfoEntity;
import cn.drabevio.daxue.beans.user.LoginUserBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.utils.SpUtil;

/**
 * Logs in to the main API (the interceptor keeps the JSESSIONID of this answer as login_cookie),
 * stores the account, then fetches the live time stamp and logs in to the live API.
 */
public class LoginPresenter implements LoginContract.Presenter {

    private LoginActivity mView;

    public LoginPresenter(LoginActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void userLogin(final String account, final String password) {
        HttpClients.subscribe(HttpClients.apiStore().userLogin(account, password), new DefaultSubscriber<LoginUserBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(LoginUserBean loginUserBean) {
                super.onCompleted();
                if (loginUserBean == null) {
                    mView.stopLoadingDialog();
                    return;
                }
                // The account and password are saved before the live login is tried, so
                // LoginActivity prefills them next time even if the live stage fails; the user id
                // is stored as text.
                SpUtil.putString(Constants.SP_ACCOUNT, account);
                SpUtil.putString(Constants.SP_PASSWORD, password);
                SpUtil.putString(Constants.SP_USER_ID, String.valueOf(loginUserBean.getUserId()));
                // The same account and password are passed on, because the live API logs in with
                // them separately.
                liveLogin(account, password);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }
        });
    }

    /**
     * 直播登录：先取服务器时间戳（拦截器用它签名），再取 usrtoken
     */
    private void liveLogin(final String account, final String password) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getTimeStamp(), new DefaultSubscriber<LiveTimeEntity>() {
            @Override
            public void onNext(LiveTimeEntity timeEntity) {
                super.onCompleted();
                if (timeEntity == null) {
                    mView.stopLoadingDialog();
                    return;
                }
                // Stored before the second request is built, so that the request already sees it.
                SpUtil.putString(Constants.SP_LIVE_TIME_STAMP, timeEntity.getTime());
                LiveHttpClients.subscribe(LiveHttpClients.liveService().userLiveLogin2(account, password), new DefaultSubscriber<LiveUserInfoEntity>() {
                    @Override
                    public void onNext(LiveUserInfoEntity userInfo) {
                        super.onCompleted();
                        // The dialog is stopped before the null check, so it closes on both
                        // outcomes; on null, loginSuccess is never called.
                        mView.stopLoadingDialog();
                        if (userInfo == null) {
                            return;
                        }
                        // The usrtoken is saved before loginSuccess, because LoginActivity may
                        // finish or switch screens right away.
                        SpUtil.putString(Constants.SP_LIVE_USER_TOKEN, userInfo.getUsrtoken());
                        mView.loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.stopLoadingDialog();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.stopLoadingDialog();
            }
        });
    }
}
