/*
 * Loads the interest page: start() reads the activity's URL field and loads it into the activity's
 * WebView, after initData sets both.
 */
package cn.drabevio.daxue.modules.home.interest;

public class UserSelectInterestPresenter implements UserSelectInterestContract.Presenter{

    private UserSelectInterestActivity activity;

    public UserSelectInterestPresenter(UserSelectInterestActivity context) {
        activity = context;
    }

    @Override
    public void start() {
        activity.wv_user_select_interest.loadUrl(activity.selectInterestUrl);
    }
}
