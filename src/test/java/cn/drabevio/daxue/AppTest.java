package cn.drabevio.daxue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in server with its seeded store, and a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        Screens.device();
        server = StandInServer.start();
        server.reset();
    }

    @After
    public void leaveApp() {
        Screens.leave();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view (enabled, after the app's fast-click guard has passed) and lets the app answer. */
    protected static void tap(Activity activity, int id) {
        Screens.pass(300);
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        Screens.pass(1500);
    }

    /** The app shows that toast (waiting for it). */
    protected static void assertToast(String expected) {
        Screens.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
