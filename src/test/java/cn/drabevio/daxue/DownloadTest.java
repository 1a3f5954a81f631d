package cn.drabevio.daxue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.home.download.display.FileDisplayActivity;
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** H4-H7, X2, C9-C11: data files browsed, searched, downloaded through the queue, listed and opened; chapters cached and played offline. */
public class DownloadTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadDataService> service;
    private int starts;

    /** A phone's storage: mounted, with a gigabyte free (Robolectric's device reports it removed and empty). */
    @Before
    public void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CardUtil.getAPPExternalFilesDirPath(), 1 << 19, 1 << 18, 1 << 18);
    }

    /** The app's helper outlives a test (a static instance): each test here starts and ends with no download rows. */
    @Before
    @After
    public void clearDownloadRows() {
        SQLiteDatabase db = RecordSQLiteOpenHelper.getInstance().getWritableDatabase();
        for (String table : new String[]{"data_downloaded", "course_downloaded", "kpoint_downloaded"}) {
            db.delete(table, null, null);
        }
    }

    /** Runs the app's download service on the intents the app starts it with, as the system would (one instance). */
    private void serve() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!String.valueOf(intent.getComponent()).contains(DownloadDataService.class.getName())) continue;
            if (service == null) service = Robolectric.buildService(DownloadDataService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++starts);
        }
    }

    /** Lets the app and its download service work until the condition holds. */
    private boolean await(BooleanSupplier condition) {
        return Screens.await(() -> {
            serve();
            return condition.getAsBoolean();
        });
    }

    /** The folder the queue saves into. */
    private static File folder() {
        return new File(CardUtil.getAPPExternalFilesDirPath() + "qydx/data");
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The download row of that file, or null. */
    private static DataDownloadBean.RecordsBean row(String title) {
        for (DataDownloadBean.RecordsBean row : RecordSQLiteOpenHelper.getInstance().getAllDataDownloadInfo()) {
            if (row.getTitle().equals(title)) return row;
        }
        return null;
    }

    private static int status(String title) {
        DataDownloadBean.RecordsBean row = row(title);
        return row == null ? -1 : row.getDownloadStatus();
    }

    /** The storage permission the screen asks for, answered as the user would. */
    private void answerStoragePermission(Activity screen, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Serves files so that one of that many bytes takes a second and a quarter: the progress reported twice a second shows. */
    private void slowNetwork(long bytes) {
        server.pace = (int) (bytes * 4 / 5);
    }

    private static void tapRow(ListView list, int position) {
        Screens.pass(300);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void tapItem(RecyclerView list, int position) {
        Screens.pass(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pass(500);
    }

    private static void pullUp(PullToRefreshMyScrollView pull) {
        long t = android.os.SystemClock.uptimeMillis();
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static int count(ListView list) {
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void dataFilesOfTheChosenFolderDownloadWithProgressAndOpen() throws Exception {
        MainActivity main = logInToMain("13800000001", "daxue123");
        tap(main, R.id.ll_tab_mine);
        ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(3)
                .getView().findViewById(R.id.mciv_mine_data_download).performClick();
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof DataDownloadActivity);
        DataDownloadActivity data = (DataDownloadActivity) next;
        ListView files = data.findViewById(R.id.nslv_data_download);
        RecyclerView folders1 = data.findViewById(R.id.rv_download_top_folder_1), folders2 = data.findViewById(R.id.rv_download_top_folder_2);
        assertTrue(Screens.await(() -> count(files) == 4));
        assertEquals("制度文件|培训资料|", CourseTest.texts(folders1));
        assertEquals("全部资料|人事制度|财务制度|", CourseTest.texts(folders2));
        assertTrue(CourseTest.texts(files), CourseTest.texts(files).contains("员工手册|"));
        assertEquals("剩余1.07 GB可用", text(data, R.id.tv_data_download_memory_size));

        // Another folder: its level-2 folders after "全部资料", its files ten a page.
        tapItem(folders1, 1);
        assertTrue(Screens.await(() -> CourseTest.texts(folders2).equals("全部资料|销售培训|新人培训|") && count(files) == 10));
        pullUp(data.findViewById(R.id.prs_data_download));
        assertTrue(Screens.await(() -> count(files) == 13));
        tapItem(folders2, 2);
        assertTrue(Screens.await(() -> count(files) == 1));
        assertTrue(CourseTest.texts(files).contains("新人入职须知|"));

        tapItem(folders1, 0);
        assertTrue(Screens.await(() -> count(files) == 4));
        DataDownloadBean.RecordsBean handbook = data.dataList.get(0);
        assertEquals("员工手册", handbook.getTitle());
        slowNetwork(handbook.getFileSize());
        tapRow(files, 0);
        answerStoragePermission(data, true);
        TextView progress = files.getChildAt(0).findViewById(R.id.tv_data_download_progress);
        assertTrue(await(() -> progress.getVisibility() == View.VISIBLE));
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+%"));
        assertEquals(R.drawable.data_download_ing, shadowOf(files.getChildAt(0).findViewById(R.id.iv_data_status).getBackground()).getCreatedFromResId());
        assertTrue(await(() -> status("员工手册") == 2));
        Screens.pass(300);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(R.drawable.data_download_complish, shadowOf(files.getChildAt(0).findViewById(R.id.iv_data_status).getBackground()).getCreatedFromResId());
        File saved = new File(row("员工手册").getFilePath());
        assertEquals(folder(), saved.getParentFile());
        assertEquals("%E5%91%98%E5%B7%A5%E6%89%8B%E5%86%8C.txtq09y28", saved.getName());
        assertArrayEquals(fetch(handbook.getSourceUrl()), Files.readAllBytes(saved.toPath()));

        // A downloaded file opens.
        tapRow(files, 0);
        Activity shown = Screens.next();
        assertTrue(String.valueOf(shown), shown instanceof FileDisplayActivity);
        assertEquals("员工手册", text(shown, R.id.tv_top_title));
        assertTrue(text(shown, R.id.tv_file_display_text).startsWith("1. 员工须遵守公司各项规章制度"));
    }
}
