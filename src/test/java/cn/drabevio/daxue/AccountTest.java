/*
 * Robolectric tests that drive the account screens by typing into fields and tapping buttons, then
 * check the next started activity, the toasts and the values stored through SpUtil. They cover
 * login success and failure, splash routing by stored session and by the server's latest device
 * for a user, a not-logged-in answer, the trial application with address picker and SMS code, and
 * password reset. SMS codes and user rows are read from the test server directly, and AppTest's
 * setup resets its store before each test, so no test depends on another.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.SplashActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.modules.login.register.ApplyUseActivity;
import cn.drabevio.daxue.modules.login.register.success.AppleSuccessActivity;
import cn.drabevio.daxue.modules.login.reset.ResetPasswordActivity;
import cn.drabevio.daxue.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** S2 to S6: splash routing, login with the live login, trial application, password reset. */
public class AccountTest extends AppTest {

    /**
     * Seeded user whose password daxue123 and user id 10001 the login test checks.
     */
    private static final String ACCOUNT = "13800000001";

    /** Logs in on the login screen (notice accepted before). */
    private void logIn(String account, String password) {
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        Activity login = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_password, password);
        // Unlike AppTest.logInToMain this does not assert the next screen, so failing logins can
        // reuse it.
        tap(login, R.id.tv_login_confirm);
    }

    private Activity splash() {
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Lets 3000 ms pass so the splash screen can route onward before the next activity is
        // read.
        Screens.pass(3000);
        return Screens.next();
    }

    @Test
    public void loginKeepsBothSessionsAndOpensMain() {
        logIn(ACCOUNT, "daxue123");
        assertTrue(Screens.next() instanceof MainActivity);
        assertEquals(ACCOUNT, SpUtil.getsString("account", ""));
        assertEquals("daxue123", SpUtil.getsString("password", ""));
        assertEquals("10001", SpUtil.getsString("user_id", ""));
        // Cookie, timestamp and token are made by the server, so only that they are non-empty is
        // checked.
        assertFalse(SpUtil.getsString("login_cookie", "").isEmpty());
        assertFalse(SpUtil.getsString("time_stamp", "").isEmpty());
        assertFalse(SpUtil.getsString("usrtoken", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn(ACCOUNT, "wrong");
        assertToast("账号或密码错误");
        assertFalse(Screens.started());
        assertEquals("", SpUtil.getsString("login_cookie", ""));
    }

    @Test
    public void splashGoesToMainOnlyForTheLatestDevicesSession() {
        logIn(ACCOUNT, "daxue123");
        assertTrue(Screens.next() instanceof MainActivity);
        // A second splash with the stored session goes straight to the main screen.
        assertTrue(splash() instanceof MainActivity);

        // Recording another device as the first seeded user's latest one means this phone's
        // session no longer counts, so splash routes to login.
        server.table("users").get(0).getAsJsonObject().addProperty("latestDevice", "another-phone");
        assertTrue(splash() instanceof LoginActivity);
    }

    @Test
    public void anAnswerOfNotLoggedInOpensLoginAgain() {
        // A cookie value the server does not know makes the splash screen's request come back as
        // not logged in.
        SpUtil.putString("login_cookie", "expired");
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Screens.pass(3000);
        assertToast("请先登录");
        boolean asked = false;
        // Drains every started intent, since the login screen may not be the last one started; one
        // of them must target LoginActivity with the USER_NEED_LOGIN extra.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            asked |= i.getComponent().getClassName().equals(LoginActivity.class.getName())
                    && "user_need_login".equals(i.getStringExtra("USER_NEED_LOGIN"));
        }
        assertTrue(asked);
    }

    @Test
    public void trialGrantsAnAccountWhosePasswordLogsIn() {
        Activity apply = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyUseActivity.class));
        type(apply, R.id.et_apply_enterprise, "示例公司");
        type(apply, R.id.et_reset_user_name, "王五");
        type(apply, R.id.et_apply_user_business, "经理");
        type(apply, R.id.et_apply_user_phone, "13900000009");
        // The address starts empty and is filled only by confirming the picker, here at its
        // default first province and first city.
        assertEquals("", text(apply, R.id.tv_apply_enterprise_address));
        tap(apply, R.id.tv_apply_enterprise_address);
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.tv_address_confirm).performClick();
        assertFalse(text(apply, R.id.tv_apply_enterprise_address).isEmpty());
        tap(apply, R.id.tv_apply_user_get_code);
        assertToast("验证码已发送");

        // The code is read from the server's record for that number.
        type(apply, R.id.et_apply_user_code, server.smsCode("13900000009"));
        tap(apply, R.id.tv_apply_confirm);
        Activity granted = Screens.next();
        assertTrue(granted instanceof AppleSuccessActivity);
        assertEquals("您的账号13900000009", text(granted, R.id.tv_apply_account));
        // The password granted on the success screen is the one used for the next login.
        String password = text(granted, R.id.tv_copy_password);

        logIn("13900000009", password);
        assertTrue(Screens.next() instanceof MainActivity);
    }

    @Test
    public void trialCodeMustMatchAndBeFresh() {
        Activity apply = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyUseActivity.class));
        type(apply, R.id.et_apply_enterprise, "示例公司");
        type(apply, R.id.et_reset_user_name, "王五");
        type(apply, R.id.et_apply_user_phone, "13900000009");
        tap(apply, R.id.tv_apply_user_get_code);
        String code = server.smsCode("13900000009");
        // A six-digit code that always differs from the real one.
        type(apply, R.id.et_apply_user_code, code.equals("000000") ? "111111" : "000000");
        tap(apply, R.id.tv_apply_confirm);
        assertToast("验证码错误");
        // The get-code button stays disabled after the failed check, so no second code is
        // requested before the expiry step.
        assertFalse(apply.findViewById(R.id.tv_apply_user_get_code).isEnabled());

        type(apply, R.id.et_apply_user_code, code);
        // Moves the server clock 6 minutes ahead so the right code is now too old.
        server.clockOffset = 6 * 60 * 1000;
        tap(apply, R.id.tv_apply_confirm);
        assertToast("验证码已过期");
        assertFalse(Screens.started());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        Activity reset = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        type(reset, R.id.et_reset_account, ACCOUNT);
        tap(reset, R.id.tv_reset_get_code);
        type(reset, R.id.et_reset_code, server.smsCode(ACCOUNT));
        type(reset, R.id.et_reset_password_new, "newpass1");
        type(reset, R.id.et_reset_password_new_2, "newpass1");
        // The success panel stays hidden until the reset goes through.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_reset_password_success).getVisibility());
        tap(reset, R.id.tv_reset_password_confirm);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_reset_password_success).getVisibility());

        // The old password must now be refused and the new one accepted.
        logIn(ACCOUNT, "daxue123");
        assertToast("账号或密码错误");
        assertFalse(Screens.started());
        logIn(ACCOUNT, "newpass1");
        assertTrue(Screens.next() instanceof MainActivity);
    }

    @Test
    public void resetCodeGoesOnlyToARegisteredMobile() {
        Activity reset = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        // This number is not a seeded user; trial tests register it, but setup resets the store
        // before each test.
        type(reset, R.id.et_reset_account, "13900000009");
        tap(reset, R.id.tv_reset_get_code);
        assertToast("该手机号未注册");
    }
}
