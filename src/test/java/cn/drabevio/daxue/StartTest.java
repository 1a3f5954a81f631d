/*
 * Robolectric test of a first start: it launches the launcher intent, lets the splash run, and
 * checks the login screen, its privacy notice and what confirming the notice stores.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import cn.drabevio.daxue.modules.SplashActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S1/S2: the launcher entry shows the splash screen, and after its fade a first start reaches the login screen. */
public class StartTest extends AppTest {

    @Test
    public void firstStartFadesIntoLoginWithPrivacyNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // The application must be the app's own APP class.
        assertTrue(app instanceof APP);
        Activity splash = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(splash.findViewById(R.id.rl_splash));

        // 2.5 s covers the splash's fade, after which it starts login and finishes.
        Screens.pass(2500);
        Activity login = Screens.next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView content = notice.findViewById(R.id.tv_dialog_alart_content);
        assertTrue(content.getText().toString().contains("隐私政策"));
        // The notice text uses the text colour resource.
        assertEquals(app.getResources().getColor(R.color.text), content.getCurrentTextColor());

        notice.findViewById(R.id.tv_dialog_login_alart_confirm).performClick();
        assertFalse(notice.isShowing());
        // Confirming stores SP_LOGIN_ALART as false (the read's default is true, so false means it
        // was written) and starts no other screen.
        assertFalse(SpUtil.getBoolean("SP_LOGIN_ALART", true));
        assertFalse(Screens.started());
    }
}
