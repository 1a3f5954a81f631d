/*
 * Drives the main activity's background jobs after login and checks what each one leaves behind.
 * An update offered by the server's versions table is downloaded by DownloadAPKService and handed
 * to the package installer. A user without interests is sent to a served web page that closes on a
 * JavaScript prompt. Files cached under the old external folder are copied into the app's own
 * files folder and their database paths rewritten, or only marked as moved, depending on a
 * preference flag. Push channel ids, notification clicks, the audio mini-player and saving a
 * picture from the viewer are checked too. Tests share the application's started-activity and
 * started-service queues, so several clear them first, which makes the next read return only the
 * intent their own action caused.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadAPKService;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.friend.detail.FriendCircleDetailActivity;
import cn.drabevio.daxue.modules.home.interest.UserSelectInterestActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.me.about.AccountAlertActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcher;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** S8-S14: what the main screen does besides its tabs: update, interests, old cache, push, mini-player, saving a picture. */
public class MainJobsTest extends AppTest {

    /**
     * The inserted rows hold this literal path, while oldFile places the file through
     * Environment.getExternalStorageDirectory(), so both must name the same folder for the copy to
     * find it.
     */
    private static final String OLD = "/storage/emulated/0/qydx/data/";
    /**
     * Expected rewritten prefix, the same folder below the package's external files directory; the
     * copy assertions compare database values with it character for character.
     */
    private static final String NEW = "/storage/emulated/0/Android/data/cn.drabevio.daxue/files/qydx/data/";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // A phone's storage is mounted (Robolectric's device reports it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logging in triggers the version check; the dialog text and version label come from the
        // server's first versions row.
        MainActivity main = logInToMain("13800000001", "daxue123");
        // The check answers asynchronously, so the dialog is awaited rather than read at once.
        assertTrue(Screens.await(() -> main.updateDialog != null && main.updateDialog.isShowing()));
        assertEquals("新增学习计划提醒，修复音频播放问题", ((TextView) main.updateDialog.findViewById(R.id.updata_info)).getText().toString());
        assertEquals("V1.1", ((TextView) main.updateDialog.findViewById(R.id.tv_update_version)).getText().toString());

        // Login may already have queued activities and services; clearing both lets the next reads
        // return what the click below caused.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(app()).clearStartedServices();
        main.updateDialog.findViewById(R.id.updata_btn_right).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadAPKService.class.getName(), download.getComponent().getClassName());
        // Robolectric records a started service but never runs it, so the service is built from
        // the captured intent and started by hand to perform the download.
        Robolectric.buildService(DownloadAPKService.class, download).create().startCommand(0, 1);
        // The download finishes off the main thread; waiting for a started activity waits for the
        // installer intent.
        assertTrue(Screens.await(Screens::started));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app().getExternalFilesDir(null), "qydx/apk/qydx.apk");
        // The saved file is compared with a fresh fetch of the URL the intent carried, so a
        // partial or wrong download fails here.
        assertArrayEquals(fetch(download.getStringExtra(DownloadAPKService.INTENT_URL)), Files.readAllBytes(apk.toPath()));
        // The system restarts the service it stopped without an intent: nothing is fetched again.
        Robolectric.buildService(DownloadAPKService.class).create().get().onStartCommand(null, 0, 2);
        // The dialog stays open after the download, and its right button ends up showing the
        // install label.
        assertTrue(Screens.await(() -> "安装".equals(((TextView) main.updateDialog.findViewById(R.id.updata_btn_right)).getText().toString())));
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // Setting the offered version to 1.0, the version About reports for the installed app,
        // leaves nothing newer to offer.
        server.table("versions").get(0).getAsJsonObject().addProperty("version", "1.0");
        MainActivity main = logInToMain("13800000001", "daxue123");
        // 1500 ms gives the check time to answer; updateDialog must still be null afterwards,
        // meaning the dialog was never built.
        Screens.pass(1500);
        assertNull(main.updateDialog);
    }

    @Test
    public void userWithoutInterestsChoosesThemOnTheServedPage() throws Exception {
        logInToMain("13800000003", "daxue789");
        Activity page = Screens.next();
        assertTrue(String.valueOf(page), page instanceof UserSelectInterestActivity);
        // The SDK WebView wraps a platform android.webkit.WebView returned by getView(); only that
        // inner view can be shadowed to read the loaded URL and its chrome client.
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_user_select_interest)).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.base + "files/interest-10009.html", url);
        assertTrue(new String(fetch(url), "UTF-8").contains("团队管理"));
        // Stands in for the page's script calling prompt with the key "interests" and the value
        // "2"; the app's chrome client takes that as the choice and closes the page.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "interests", "2", new JsPromptResult(null));
        assertTrue(page.isFinishing());

        // Relaunched directly with the selectInterestUrl extra, so the back arrow's own exit path
        // can be checked apart from the prompt path.
        Activity again = Screens.launch(new Intent(app(), UserSelectInterestActivity.class).putExtra("selectInterestUrl", url));
        tap(again, R.id.iv_top_title_back);
        assertTrue(again.isFinishing());
    }

    /** Rows of files downloaded into the old folder; the helper's database file. */
    private static String insertOldRows() {
        // Uses the app's singleton helper, so the rows land in the same database the copy job
        // reads.
        SQLiteDatabase db = RecordSQLiteOpenHelper.getInstance().getWritableDatabase();
        // One downloaded data file, plus one course with one lesson, each with its filePath under
        // OLD and downloadStatus 2.
        db.execSQL("insert into data_downloaded(fileId, fileName, fileUrl, filePath, downloadStatus, fileType) values(?,?,?,?,?,?)",
                new Object[]{7, "a.pdf", "http://files.example/a.pdf", OLD + "a.pdf", 2, 1});
        db.execSQL("insert into course_downloaded(courseId, courseTitle, courseKpointNumber) values(?,?,?)", new Object[]{12, "销售入门", 1});
        db.execSQL("insert into kpoint_downloaded(kpointId, courseId, sort, kpointTitle, filePath, downloadStatus) values(?,?,?,?,?,?)",
                new Object[]{34, 12, 1, "第一讲", OLD + "b.mp3", 2});
        // The database file path lets path() open its own read-only connection later.
        return db.getPath();
    }

    /**
     * Returns the first column of the first row, or null when the query matches nothing.
     */
    private static String path(String file, String sql) {
        // A connection of its own, beside the app's helper that the copy thread uses.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
        // Try-with-resources closes the cursor before the finally block closes the connection.
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /**
     * Only a.pdf is created on disk; the lesson's b.mp3 exists only as a database row.
     */
    private static File oldFile() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "qydx/data/a.pdf");
        // The old folder does not exist on fresh test storage, so the write would fail without
        // mkdirs.
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old cached file".getBytes("UTF-8"));
        return old;
    }

    @Test
    public void oldCacheIsCopiedAndItsPathsRewrittenOnce() throws Exception {
        // The flag must be stored before login, because the job reads it when the main screen
        // starts.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("isUserFirstToHomeFragment", "4").commit();
        oldFile();
        String rows = insertOldRows();
        logInToMain("13800000001", "daxue123");
        // The copy runs on its own thread, so the lesson row's rewritten path is polled until it
        // changes.
        assertTrue(Screens.await(() -> (NEW + "b.mp3").equals(path(rows, "select filePath from kpoint_downloaded where kpointId=34"))));
        assertEquals(NEW + "a.pdf", path(rows, "select filePath from data_downloaded where fileId=7"));
        assertEquals("old cached file", new String(Files.readAllBytes(new File(app().getExternalFilesDir(null), "qydx/data/a.pdf").toPath()), "UTF-8"));
        // Afterwards shouldCopyDirOldToNew holds "9", so the copy is not repeated on a later
        // start.
        assertEquals("9", app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("shouldCopyDirOldToNew", ""));
    }

    @Test
    public void otherFlagOnlyMarksTheCacheAsMoved() throws Exception {
        // With flag "3", the preference is set to "9" but no file is copied and no path is
        // rewritten, as the three assertions below show.
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("isUserFirstToHomeFragment", "3").commit();
        oldFile();
        String rows = insertOldRows();
        logInToMain("13800000001", "daxue123");
        // A fixed pause, since there is no changed path to wait for.
        Screens.pass(500);
        assertEquals("9", app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("shouldCopyDirOldToNew", ""));
        assertFalse(new File(app().getExternalFilesDir(null), "qydx/data/a.pdf").exists());
        assertEquals(OLD + "a.pdf", path(rows, "select filePath from data_downloaded where fileId=7"));
    }

    @Test
    public void pushRegistrationSendsTheChannelId() {
        logInToMain("13800000002", "daxue456");
        // The channel id the app stored locally is the value the server record must end up
        // holding.
        String channel = app().getSharedPreferences("push_stand_in", Context.MODE_PRIVATE).getString("channel_id", null);
        // Registration reaches the server asynchronously, so the field is awaited before it is
        // compared.
        assertTrue(Screens.await(() -> server.find("users", "account", "13800000002").has("baiduChannelId")));
        assertEquals(channel, server.find("users", "account", "13800000002").get("baiduChannelId").getAsString());
    }

    /** Clicks a notification as the push service reports it; the screen the app starts, or null. */
    private static Intent click(String workType, String workParam) {
        // Cleared so that a null result below means this click started nothing.
        shadowOf(app()).clearNextStartedActivities();
        // setPackage sends the broadcast to the app's own receiver; custom_content is JSON built
        // by concatenation, so workType and workParam must not contain quotes.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app().getPackageName())
                .putExtra("title", "企业大学").putExtra("description", "通知")
                .putExtra("custom_content", "{\"workType\":\"" + workType + "\",\"workParam\":\"" + workParam + "\"}"));
        Screens.pass(100);
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A null key skips the extra check and compares only the target class.
     */
    private static void assertOpens(Class<? extends Activity> screen, String key, String value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void notificationClickOpensTheScreenOfItsType() {
        // Launched for real, unlike the cases below, so the alert's displayed day count can be
        // read.
        Activity alert = Screens.launch(click("8", "15"));
        assertTrue(alert instanceof AccountAlertActivity);
        assertEquals("15", text(alert, R.id.tv_account_residue_day));

        // Types 4 and 5 both open the post detail with workParam as timeLineId; type 3 opens the
        // daily sermon only when it has a parameter and falls back to the main screen when it does
        // not.
        assertOpens(FriendCircleDetailActivity.class, "timeLineId", "77", click("4", "77"));
        assertOpens(FriendCircleDetailActivity.class, "timeLineId", "78", click("5", "78"));
        assertOpens(CourseVideoPlayActivity.class, "courseId", "5", click("1", "5"));
        assertOpens(DailySermonActivity.class, "courseId", "9", click("3", "9"));
        assertOpens(MainActivity.class, null, null, click("3", ""));
        assertOpens(MainActivity.class, null, null, click("2", ""));
    }

    @Test
    public void notificationOfUnknownTypeOpensNothing() {
        // Both an unknown type and an empty one must start nothing rather than fall back to a
        // screen.
        assertNull(click("42", "5"));
        assertNull(click("", ""));
    }

    /**
     * courseType selects the screen the mini-player opens: the test shows 1 leading to
     * CourseVideoPlayActivity and 7 to SermonKpiontDetailActivity.
     */
    private static Intent playing(String courseId, String kpointId, int courseType, boolean isPlaying) {
        // As MediaService.updatePlayTime sends it.
        return new Intent("cn.drabevio.daxue.service.audio.updateplay").putExtra("currentPlayItemPosition", 0)
                .putExtra("courseId", courseId).putExtra("kpointId", kpointId).putExtra("allTime", 60000).putExtra("playTime", 1000)
                .putExtra("courseImage", "").putExtra("courseType", courseType).putExtra("courseName", "销售入门")
                .putExtra("courseTeacher", "王老师").putExtra("isPlaying", isPlaying);
    }

    /**
     * Scans every broadcast recorded since the test began, not only the latest one.
     */
    private static boolean broadcast(String action) {
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void miniPlayerShowsThePlayingCourseAndDrivesThePlayer() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        app().sendBroadcast(playing("5", "51", 1, true));
        Screens.pass(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_bottom_play).getVisibility());
        ImageView play = main.findViewById(R.id.iv_main_bottom_play_2);
        // With isPlaying true, the button shows the pause drawable.
        assertEquals(R.drawable.home_audio_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        tap(main, R.id.iv_main_bottom_play_2);
        // Tapping sends the pause action but does not change the icon by itself; the icon changes
        // only after the next progress broadcast reports isPlaying false.
        assertTrue(broadcast("cn.drabevio.daxue.service.audio.pause"));
        app().sendBroadcast(playing("5", "51", 1, false));
        Screens.pass(100);
        assertEquals(R.drawable.home_audio_play_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        shadowOf(app()).clearNextStartedActivities();
        tap(main, R.id.iv_main_bottom_play_1);
        assertOpens(CourseVideoPlayActivity.class, "courseId", "5", shadowOf(app()).getNextStartedActivity());
        // A new progress broadcast replaces the remembered course, so the next tap on the cover
        // opens the sermon screen with the lesson id.
        app().sendBroadcast(playing("8", "81", 7, true));
        Screens.pass(100);
        tap(main, R.id.iv_main_bottom_play_1);
        Intent sermon = shadowOf(app()).getNextStartedActivity();
        assertOpens(SermonKpiontDetailActivity.class, "courseKpointId", "81", sermon);
        assertEquals("8", sermon.getStringExtra("courseId"));

        tap(main, R.id.iv_main_bottom_play_cancle);
        // Closing the bar sends the otherlogin action to the player and hides the bar.
        assertTrue(broadcast("cn.drabevio.daxue.service.audio.otherlogin"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_main_bottom_play).getVisibility());
    }

    @Test
    public void longPressInTheViewerSavesThePictureAndBackClosesOnlyTheViewer() throws Exception {
        MainActivity main = logInToMain("13800000001", "daxue123");
        // Saving writes to external storage, so both storage permissions are granted before the
        // viewer is used.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable-xhdpi/default_bg.png").toPath());
        String url = server.publish("pictures/team.png", png);
        // As the friend circle's pictures open it.
        main.iwHelper().show(Collections.singletonList(Uri.parse(url)), 0);
        Screens.pass(300);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The viewer is added as the last child of the content frame.
        ImageWatcher watcher = (ImageWatcher) content.getChildAt(content.getChildCount() - 1);
        ((ViewPager) watcher.getChildAt(0)).getChildAt(0).performLongClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_save_picture).performClick();
        assertToast("保存成功");
        // The saved file is named after the last segment of the published URL and must match the
        // source bytes.
        assertArrayEquals(png, Files.readAllBytes(new File(main.dataFileDir, "team.png").toPath()));
        assertFalse(popup.isShowing());

        // With the viewer open, back only hides the viewer and leaves the main activity running.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, watcher.getVisibility());
        assertFalse(main.isFinishing());
    }
}
