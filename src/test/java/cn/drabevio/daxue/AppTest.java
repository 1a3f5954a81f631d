package cn.drabevio.daxue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.server.StandInServer;
import cn.drabevio.daxue.utils.SpUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in server with its seeded store, and a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        Screens.device();
        forgetFileProviderRoots();
        server = StandInServer.start();
        server.reset();
    }

    /** Each test has new storage folders, while FileProvider keeps the roots it read first: it reads them anew. */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The app's helper outlives a test (a static instance): each test starts and ends with no download rows. */
    @Before
    @After
    public void clearDownloadRows() {
        SQLiteDatabase db = RecordSQLiteOpenHelper.getInstance().getWritableDatabase();
        for (String table : new String[]{"data_downloaded", "course_downloaded", "kpoint_downloaded"}) {
            db.delete(table, null, null);
        }
    }

    @After
    public void leaveApp() {
        Screens.leave();
    }

    /** Logs in as that seeded user on the login screen (notice accepted before); the main screen it opens. */
    protected static MainActivity logInToMain(String account, String password) {
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        Activity login = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_password, password);
        tap(login, R.id.tv_login_confirm);
        Activity main = Screens.next();
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps that button of the dialog the app shows last, and lets the app answer. */
    protected static void inDialog(int id) {
        Screens.pass(300);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.pass(1500);
    }

    /** The bytes the server answers at that address. */
    protected static byte[] fetch(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /** How many likes of that type the server holds on that target. */
    protected int likes(int type, int target) {
        int count = 0;
        for (JsonElement e : server.table("likes")) {
            JsonObject like = e.getAsJsonObject();
            count += like.get("type").getAsInt() == type && like.get("targetId").getAsInt() == target ? 1 : 0;
        }
        return count;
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
