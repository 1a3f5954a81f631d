/*
 * Robolectric tests of the app's downloads: data files reached from the mine tab, the data search
 * and the cached lists, plus course chapters chosen from the player and played offline.
 * Robolectric does not run started services, so serve drains the started-service queue into one
 * DownloadDataService built on first use. await calls serve on every poll, so the service receives
 * each command the screens issue while a test waits. The test server's pace throttles transfers so
 * downloads can be caught in progress, and status reads the app's download rows: here 0 while
 * queued, 1 while downloading, 2 when saved, 3 after a failure, and -1 when there is no row.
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.home.download.display.FileDisplayActivity;
import cn.drabevio.daxue.modules.home.download.downloaded.DownloadedListActivity;
import cn.drabevio.daxue.modules.home.download.search.DataSearchActivity;
import cn.drabevio.daxue.modules.study.download.CourseDownloadActivity;
import cn.drabevio.daxue.modules.study.download.kpoint.CourseKpointDownloadedListActivity;
import cn.drabevio.daxue.modules.study.download.play.CourseDownloadedPlayActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.CardUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** H4-H7, X2, C9-C11: data files browsed, searched, downloaded through the queue, listed and opened; chapters cached and played offline. */
public class DownloadTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This stays null until serve meets the first download intent. One test sets it back to null
     * to act as the system stopping the idle service, so the next intent builds a new instance.
     */
    private ServiceController<DownloadDataService> service;
    /**
     * This counts every command delivered, giving each startCommand a fresh start id as the system
     * does.
     */
    private int starts;

    /** A phone's storage: mounted, with a gigabyte free (Robolectric's device reports it removed and empty). */
    @Before
    public void phoneStorage() {
        // Robolectric's StatFs uses 4096-byte blocks, so 1<<18 available blocks make 1,073,741,824
        // bytes, which the download screens show as "剩余1.07 GB可用". The 1<<19 total blocks make
        // twice that.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(CardUtil.getAPPExternalFilesDirPath(), 1 << 19, 1 << 18, 1 << 18);
    }

    /** Runs the app's download service on the intents the app starts it with, as the system would (one instance). */
    private void serve() {
        // Every queued start is taken off the queue; starts for other services are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!String.valueOf(intent.getComponent()).contains(DownloadDataService.class.getName())) continue;
            // The service is created with the first intent only, and later intents go to the same
            // instance, as the system keeps one running service.
            if (service == null) service = Robolectric.buildService(DownloadDataService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++starts);
        }
    }

    /** Lets the app and its download service work until the condition holds. */
    private boolean await(BooleanSupplier condition) {
        // serve runs before each check, so starts the app issues while the test waits reach the
        // service within the same wait.
        return Screens.await(() -> {
            serve();
            return condition.getAsBoolean();
        });
    }

    /** The folder the queue saves into. */
    private static File folder() {
        return new File(CardUtil.getAPPExternalFilesDirPath() + "qydx/data");
    }
    /** The download row of that file, or null. */
    private static DataDownloadBean.RecordsBean row(String title) {
        // A linear scan that returns the first row with that title.
        for (DataDownloadBean.RecordsBean row : RecordSQLiteOpenHelper.getInstance().getAllDataDownloadInfo()) {
            if (row.getTitle().equals(title)) return row;
        }
        return null;
    }

    private static int status(String title) {
        DataDownloadBean.RecordsBean row = row(title);
        return row == null ? -1 : row.getDownloadStatus();
    }

    /** The screen asks for the storage, and the user allows it. */
    private void allowStorage(Activity screen) {
        // The request must name exactly READ_EXTERNAL_STORAGE. The grant goes into the shadow
        // before the result is delivered, so any check the screen makes in its callback already
        // sees the permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        grantStorage();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Serves files so that one of that many bytes takes a second and a quarter: the progress reported twice a second shows. */
    private void slowNetwork(long bytes) {
        slowNetwork(bytes, 1250);
    }

    /** Serves files so that one of that many bytes takes that long (a quarter second past a progress report, so that the last report comes before the end). */
    private void slowNetwork(long bytes, long millis) {
        // The pace is in bytes per second, truncated: a 16,000-byte file over 1250 ms gives
        // 16000*1000/1250 = 12,800. A millis of 0 would throw ArithmeticException.
        server.pace = (int) (bytes * 1000 / millis);
    }

    /** The chapter file's size: a WAV of that many seconds (4000 one-byte samples a second after a 44-byte header). */
    private static long wav(int seconds) {
        // wav(60) = 44 + 240,000 = 240,044 bytes, listed as 234.42 KB (240,044/1024), and wav(90)
        // = 360,044 bytes, listed as 351.61 KB.
        return 44 + 4000L * seconds;
    }

    /** Opens the chapter choice as the player does, and chooses those chapters one after another (storage allowed before). */
    private CourseDownloadActivity chooseChapters(String courseId, int... positions) {
        // The activity is launched with the course id extra that the player passes.
        CourseDownloadActivity download = Screens.launch(new Intent(app, CourseDownloadActivity.class).putExtra("courseId", courseId));
        RecyclerView chapters = download.findViewById(R.id.rv_course_download_chapter);
        assertTrue(Screens.await(() -> chapters.getChildCount() > 0));
        for (int position : positions) {
            tapItem(chapters, position);
            // Serving after each tap delivers each chapter's start before the next tap, so the
            // chapters keep their order in the queue.
            serve();
        }
        return download;
    }

    /** The download row of that chapter, or null. */
    private static CourseDetailBean.CourseKpointBean chapter(int courseId, int kpointId) {
        // Rows are read per course, keyed by the course id as a string.
        for (CourseDetailBean.CourseKpointBean row : RecordSQLiteOpenHelper.getInstance().getAllCourseKpointDownloadInfo(String.valueOf(courseId))) {
            if (row.getId() == kpointId) return row;
        }
        return null;
    }

    private static int status(int courseId, int kpointId) {
        CourseDetailBean.CourseKpointBean row = chapter(courseId, kpointId);
        return row == null ? -1 : row.getDownloadStatus();
    }

    private static int icon(RecyclerView chapters, int position) {
        View icon = chapters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_course_chapter_download_add);
        // A chapter's state is read from the resource id its download icon's background was
        // created from.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The data files of a level-1 folder, as the app receives them (the user is logged in). */
    private static List<DataDownloadBean.RecordsBean> folderFiles(int folder) {
        // This calls the API directly, outside any screen, and blocks until its first answer
        // arrives.
        return HttpClients.apiStore().getFileDataList(folder, 0, 1, 10).toBlocking().first().getResult().getRecords();
    }

    /** Starts the download of that file as the data screens do, and lets the service take it. */
    private void startDownload(DataDownloadBean.RecordsBean file) {
        // These are the same extras the data screens send, and the 300 ms let the service act on
        // them.
        app.startService(new Intent(app, DownloadDataService.class).putExtra("DATA_INFO", file)
                .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
        serve();
        Screens.pass(300);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void confirmDialog() {
        // This confirms in the most recently shown dialog, which is the delete confirmation
        // wherever it is called here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete_confirm).performClick();
        Screens.pass(300);
    }

    private static void tapRow(ListView list, int position) {
        Screens.pass(300);
        // Unlike CourseTest.tapRow, this clicks the child on screen, so the row must be visible:
        // with first visible position 3, position 5 is child 2. No time passes after the click.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void tapItem(RecyclerView list, int position) {
        Screens.pass(300);
        // A view holder exists only for a bound, laid-out item; for any other item this throws
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pass(500);
    }

    private static void pullUp(PullToRefreshMyScrollView pull) {
        long t = android.os.SystemClock.uptimeMillis();
        // Scrolling to the bottom of the content first lets the upward drag from y 700 to 100
        // count as a pull past the end, which loads the next page.
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The view shows those texts (waiting for them). */
    private static void assertShows(String expected, View view) {
        // The wait's result is ignored so that a failing assertEquals reports the texts actually
        // shown.
        Screens.await(() -> expected.equals(CourseTest.texts(view)));
        assertEquals(expected, CourseTest.texts(view));
    }

    private static int count(ListView list) {
        // A list with no adapter yet, or one that is not visible, counts as empty, so waits start
        // from 0.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void dataFilesOfTheChosenFolderDownloadWithProgressAndOpen() throws Exception {
        MainActivity main = logInToMain("13800000001", "daxue123");
        // Index 3 of the main pager is the mine tab's fragment, and its data-download entry opens
        // DataDownloadActivity.
        tap(main, R.id.ll_tab_mine);
        ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(3)
                .getView().findViewById(R.id.mciv_mine_data_download).performClick();
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof DataDownloadActivity);
        DataDownloadActivity data = (DataDownloadActivity) next;
        ListView files = data.findViewById(R.id.nslv_data_download);
        RecyclerView folders1 = data.findViewById(R.id.rv_download_top_folder_1), folders2 = data.findViewById(R.id.rv_download_top_folder_2);
        assertTrue(Screens.await(() -> count(files) == 4));
        // The first level-1 folder is chosen at start, so level 2 lists its folders after "全部资料"
        // and the list shows that folder's four files.
        assertEquals("制度文件|培训资料|", CourseTest.texts(folders1));
        assertEquals("全部资料|人事制度|财务制度|", CourseTest.texts(folders2));
        assertTrue(CourseTest.texts(files), CourseTest.texts(files).contains("员工手册|"));
        assertEquals("剩余1.07 GB可用", text(data, R.id.tv_data_download_memory_size));

        // Another folder: its level-2 folders after "全部资料", its files ten a page.
        tapItem(folders1, 1);
        // Folder 1 holds more than one page: ten rows at first and thirteen after pulling past the
        // end.
        assertTrue(Screens.await(() -> CourseTest.texts(folders2).equals("全部资料|销售培训|新人培训|") && count(files) == 10));
        pullUp(data.findViewById(R.id.prs_data_download));
        assertTrue(Screens.await(() -> count(files) == 13));
        // Level-2 position 2 is 新人培训, which holds one file.
        tapItem(folders2, 2);
        assertTrue(Screens.await(() -> count(files) == 1));
        assertTrue(CourseTest.texts(files).contains("新人入职须知|"));

        tapItem(folders1, 0);
        assertTrue(Screens.await(() -> count(files) == 4));
        DataDownloadBean.RecordsBean handbook = data.dataList.get(0);
        assertEquals("员工手册", handbook.getTitle());
        // The handbook now takes 1.25 s to arrive, so its progress can be seen before it ends.
        slowNetwork(handbook.getFileSize());
        tapRow(files, 0);
        // The first tap only asks for storage, and the download starts once storage is allowed.
        allowStorage(data);
        TextView progress = files.getChildAt(0).findViewById(R.id.tv_data_download_progress);
        assertTrue(await(() -> progress.getVisibility() == View.VISIBLE));
        // The progress shows a whole percentage, such as "40%".
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+%"));
        assertEquals(R.drawable.data_download_ing, shadowOf(files.getChildAt(0).findViewById(R.id.iv_data_status).getBackground()).getCreatedFromResId());
        // Status 2 marks the file as saved, and 300 ms later the row has hidden its progress and
        // shows the done icon.
        assertTrue(await(() -> status("员工手册") == 2));
        Screens.pass(300);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(R.drawable.data_download_complish, shadowOf(files.getChildAt(0).findViewById(R.id.iv_data_status).getBackground()).getCreatedFromResId());
        File saved = new File(row("员工手册").getFilePath());
        assertEquals(folder(), saved.getParentFile());
        // The saved name is the encoded source name with q09y28 appended, and the content is the
        // server's bytes unchanged.
        assertEquals("%E5%91%98%E5%B7%A5%E6%89%8B%E5%86%8C.txtq09y28", saved.getName());
        assertArrayEquals(fetch(handbook.getSourceUrl()), Files.readAllBytes(saved.toPath()));

        // A downloaded file opens.
        tapRow(files, 0);
        Activity shown = Screens.next();
        assertTrue(String.valueOf(shown), shown instanceof FileDisplayActivity);
        assertEquals("员工手册", text(shown, R.id.tv_top_title));
        assertTrue(text(shown, R.id.tv_file_display_text).startsWith("1. 员工须遵守公司各项规章制度"));
    }

    @Test
    public void searchFindsFilesByTheirTitleAndAFailedDownloadOffersToTryAgain() {
        logInToMain("13800000001", "daxue123");
        grantStorage();
        // Storage is granted beforehand, so no tap in this test stops at a permission request.
        Activity data = Screens.launch(new Intent(app, DataDownloadActivity.class));
        tap(data, R.id.iv_top_title_other);
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof DataSearchActivity);
        DataSearchActivity search = (DataSearchActivity) next;
        ListView found = search.findViewById(R.id.nslv_course_search_result);

        // An empty keyword searches nothing.
        tap(search, R.id.tv_find_search_course);
        // No search runs, so the list keeps no adapter.
        assertEquals(null, found.getAdapter());

        type(search, R.id.et_course_search, "销售");
        tap(search, R.id.tv_find_search_course);
        // Matches come ten per page, and the pull past the end adds the last two.
        assertTrue(Screens.await(() -> count(found) == 10));
        assertTrue(CourseTest.texts(found).contains("销售培训第1讲|"));
        pullUp(search.findViewById(R.id.prs_course_search_result));
        assertTrue(Screens.await(() -> count(found) == 12));

        // A new keyword starts again from its first page; the file the server has lost fails, and its row offers a retry.
        type(search, R.id.et_course_search, "考勤");
        tap(search, R.id.tv_find_search_course);
        // The new keyword lists its one match, not the twelve rows kept from before.
        assertTrue(Screens.await(() -> count(found) == 1));
        tapRow(found, 0);
        // Its source is missing on the server, so the row reaches status 3 and its size text
        // becomes 重新下载.
        assertTrue(await(() -> status("考勤办法（旧版）") == 3));
        TextView state = found.getChildAt(0).findViewById(R.id.tv_data_download_size);
        assertTrue(Screens.await(() -> "重新下载".equals(state.getText().toString())));
        // The queue looks for its next file two seconds after a failure.
        Screens.pass(2500);
        // Even after the queue has moved on, the failed row has no file path.
        assertNull(row("考勤办法（旧版）").getFilePath());
    }

    @Test
    public void downloadedListShowsProgressCancelsADeletedDownloadAndSharesAFile() throws Exception {
        logInToMain("13800000001", "daxue123");
        grantStorage();
        DataDownloadActivity data = Screens.launch(new Intent(app, DataDownloadActivity.class));
        ListView files = data.findViewById(R.id.nslv_data_download);
        assertTrue(Screens.await(() -> count(files) == 4));
        DataDownloadBean.RecordsBean chart = data.dataList.get(1), handbook = data.dataList.get(0);
        // At 1000 bytes a second, each file stays in progress for the rest of this part.
        server.pace = 1000;
        // The chart is taken first and downloads, and the handbook, tapped next, waits behind it.
        tapRow(files, 1);
        serve();
        tapRow(files, 0);
        serve();
        tap(data, R.id.ll_download_bottom);
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof DownloadedListActivity);
        DownloadedListActivity list = (DownloadedListActivity) next;
        assertEquals("已缓存资料", text(list, R.id.tv_top_title));
        ListView rows = list.findViewById(R.id.nslv_data_download);
        ProgressBar bar = rows.getChildAt(0).findViewById(R.id.pb_data_download_ing_progress);
        assertTrue(await(() -> bar.getProgress() > 0));
        // The running row shows its speed, such as "980 B/s" or "1.2 KB/s", and the waiting row
        // ends with an empty text.
        assertTrue(CourseTest.texts(rows), CourseTest.texts(rows).matches("组织架构图\\|正在下载\\|[0-9.]+ K?B/s\\|员工手册\\|等待下载\\|\\|"));

        // Deleting the file that downloads stops it; the one queued behind it comes next.
        tap(list, R.id.tv_top_right_edit);
        assertEquals("取消", text(list, R.id.tv_top_right_edit));
        // In edit mode a row tap selects the row instead of opening it.
        tapRow(rows, 0);
        tap(list, R.id.tv_download_bottom_delete);
        confirmDialog();
        serve();
        // A pace of 0 lifts the throttle, so the handbook, next in the queue, finishes quickly.
        server.pace = 0;
        assertTrue(await(() -> status("员工手册") == 2));
        assertEquals(null, row("组织架构图"));
        tap(list, R.id.tv_top_right_edit);
        // Leaving edit mode lays out the remaining row as downloaded.
        assertTrue(Screens.await(() -> rows.getChildAt(0).findViewById(R.id.rl_data_download_ed).getVisibility() == View.VISIBLE));
        assertEquals(1, rows.getAdapter().getCount());

        // The share icon hands the file over under its own name.
        shadowOf(app).clearNextStartedActivities();
        rows.getChildAt(0).findViewById(R.id.iv_data_downloaded_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's package authority, named after the title
        // plus extension. The file it names is a copy in the data folder holding the server's
        // bytes.
        assertEquals("cn.drabevio.daxue", stream.getAuthority());
        assertEquals("员工手册.txt", stream.getLastPathSegment());
        assertArrayEquals(fetch(handbook.getSourceUrl()), Files.readAllBytes(new File(folder(), "员工手册.txt").toPath()));
        // Only the chart's source is checked, since its download was deleted.
        assertTrue(chart.getSourceUrl().endsWith("org-chart.png"));
    }

    @Test
    public void aListedFileWhoseFileIsGoneDownloadsAgain() throws Exception {
        logInToMain("13800000001", "daxue123");
        grantStorage();
        DataDownloadBean.RecordsBean handbook = folderFiles(1).get(0);
        startDownload(handbook);
        assertTrue(await(() -> status("员工手册") == 2));
        File saved = new File(row("员工手册").getFilePath());
        // The row stays at status 2 even though its file is gone.
        assertTrue(saved.delete());

        Activity list = Screens.launch(new Intent(app, DownloadedListActivity.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
        ListView rows = list.findViewById(R.id.nslv_data_download);
        // A tap on that row downloads the file again to the same path instead of opening it. Once
        // the file is whole, a second tap opens it.
        tapRow(rows, 0);
        assertTrue(await(saved::exists));
        assertTrue(await(() -> status("员工手册") == 2 && saved.length() == handbook.getFileSize()));
        assertArrayEquals(fetch(handbook.getSourceUrl()), Files.readAllBytes(saved.toPath()));
        shadowOf(app).clearNextStartedActivities();
        tapRow(rows, 0);
        assertTrue(Screens.next() instanceof FileDisplayActivity);
    }

    @Test
    public void downloadedFilesOpenAsTextPictureOrInTheChooserAndAreDeletedTogether() throws Exception {
        logInToMain("13800000001", "daxue123");
        List<DataDownloadBean.RecordsBean> files = folderFiles(1);
        for (int i = 0; i < 3; i++) startDownload(files.get(i));
        assertTrue(await(() -> status("员工手册") == 2 && status("组织架构图") == 2 && status("费用报销制度") == 2));

        DownloadedListActivity list = Screens.launch(new Intent(app, DownloadedListActivity.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
        ListView rows = list.findViewById(R.id.nslv_data_download);
        // Sizes are the server file sizes in KB with two decimals, listed in the order the
        // downloads were started.
        assertShows("员工手册|15.70 KB|分享|组织架构图|12.13 KB|分享|费用报销制度|8.80 KB|分享|", rows);
        tapRow(rows, 0);
        Activity text = Screens.next();
        assertEquals("员工手册", text(text, R.id.tv_top_title));
        assertTrue(text(text, R.id.tv_file_display_text).startsWith("1. 员工须遵守公司各项规章制度，按时上下班，爱护公司财物。\n2. "));

        // The chart opens as an image, decoded at its 64-pixel width.
        tapRow(rows, 1);
        Activity picture = Screens.next();
        ImageView image = picture.findViewById(R.id.iv_file_display_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());

        // Another type goes to the apps that open it.
        tapRow(rows, 2);
        // A PDF is not shown in the app: the display screen finishes and hands the chooser a view
        // intent carrying the PDF type and a content URI of the saved file.
        Activity pdf = Screens.next();
        assertTrue(pdf.isFinishing());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("content://cn.drabevio.daxue/external_files/qydx/data/expense-policy.pdfq09y28", view.getData().toString());

        // All selected, all deleted: rows and files.
        tap(list, R.id.tv_top_right_edit);
        // Select-all followed by delete removes the list rows, the database rows and every file in
        // the folder.
        tap(list, R.id.tv_download_bottom_select_all);
        tap(list, R.id.tv_download_bottom_delete);
        confirmDialog();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, RecordSQLiteOpenHelper.getInstance().getAllDataDownloadInfo().size());
        assertEquals(0, folder().list().length);
    }

    @Test
    public void queuedFilesDownloadOneAfterAnotherIntoTheAppsFolder() throws Exception {
        logInToMain("13800000001", "daxue123");
        List<DataDownloadBean.RecordsBean> files = folderFiles(1);
        List<String> done = new ArrayList<>();
        // On each success the receiver records the title and how many files the folder holds at
        // that moment. "员工手册 1, 费用报销制度 2" therefore proves the second file was saved only after
        // the first.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("DOWNLOAD_DATA_SUCCESS".equals(intent.getStringExtra("DOWNLOAD_DATA_COMPLETE"))) {
                    String[] saved = folder().list();
                    done.add(((DataDownloadBean.RecordsBean) intent.getSerializableExtra("DOWNLOAD_DATA_INFO")).getTitle() + " " + saved.length);
                }
            }
        }, new IntentFilter("net.tianjisuan.daxue.http.download.RECEIVER"));
        slowNetwork(files.get(0).getFileSize());
        startDownload(files.get(0));
        startDownload(files.get(2));
        // The second file sits at status 0 as soon as it is started, and it stays there while the
        // first downloads.
        assertEquals(0, status("费用报销制度"));
        assertTrue(await(() -> status("员工手册") == 1));
        assertEquals(0, status("费用报销制度"));
        server.pace = 0;
        assertTrue(await(() -> done.size() == 2));
        assertEquals("[员工手册 1, 费用报销制度 2]", done.toString());
        for (DataDownloadBean.RecordsBean file : new DataDownloadBean.RecordsBean[]{files.get(0), files.get(2)}) {
            File saved = new File(row(file.getTitle()).getFilePath());
            // Each file is saved under the encoded last segment of its source URL with q09y28
            // appended, and it holds the server's bytes.
            assertEquals(new File(folder(), Uri.encode(Uri.parse(file.getSourceUrl()).getLastPathSegment()) + "q09y28"), saved);
            assertArrayEquals(fetch(file.getSourceUrl()), Files.readAllBytes(saved.toPath()));
        }

        // Two more chosen at once: the second waits while the first one's address is asked for. The first row
        // names its source by the file's name alone, so its key has no separator: the file saved last is not overwritten.
        JsonObject bare = new Gson().toJsonTree(files.get(1)).getAsJsonObject();
        bare.addProperty("sourceUrl", "org-chart.png");
        // The lecture is the first file of folder 2.
        DataDownloadBean.RecordsBean lecture = folderFiles(2).get(0);
        slowNetwork(files.get(1).getFileSize());
        app.startService(new Intent(app, DownloadDataService.class).putExtra("DATA_INFO", new Gson().fromJson(bare, DataDownloadBean.RecordsBean.class))
                .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
        startDownload(lecture);
        // Started second, the lecture waits at status 0 while the chart downloads.
        assertTrue(await(() -> status("组织架构图") == 1));
        assertEquals(0, status(lecture.getTitle()));
        server.pace = 0;
        assertTrue(await(() -> done.size() == 4));
        // The expense file saved earlier still holds its own bytes, and the chart file holds the
        // chart's bytes.
        assertArrayEquals(fetch(files.get(2).getSourceUrl()), Files.readAllBytes(new File(row("费用报销制度").getFilePath()).toPath()));
        assertArrayEquals(fetch(files.get(1).getSourceUrl()), Files.readAllBytes(new File(row("组织架构图").getFilePath()).toPath()));
    }

    @Test
    public void aRestartedQueueResumesTheFilesLeft() throws Exception {
        logInToMain("13800000001", "daxue123");
        List<DataDownloadBean.RecordsBean> files = folderFiles(1);
        // Rows that the queue of an earlier run left behind.
        RecordSQLiteOpenHelper.getInstance().insertDataDownloadInfo(files.get(1));
        RecordSQLiteOpenHelper.getInstance().insertDataDownloadInfo(files.get(0));

        Activity list = Screens.launch(new Intent(app, DownloadedListActivity.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_DATA"));
        ListView rows = list.findViewById(R.id.nslv_data_download);
        // Merely opening the cached list lets the queue take the rows it finds. Both rows reach
        // status 2 and are listed in the order they were inserted.
        assertTrue(await(() -> status("组织架构图") == 2 && status("员工手册") == 2));
        assertShows("组织架构图|12.13 KB|分享|员工手册|15.70 KB|分享|", rows);
    }

    @Test
    public void chaptersChosenInThePlayerDownloadOneAfterAnotherWithTheirProgress() throws Exception {
        logInToMain("13800000001", "daxue123");
        CourseVideoPlayActivity player = Screens.launch(new Intent(app, CourseVideoPlayActivity.class).putExtra("courseId", "101"));
        // An adapter on the chapter list shows that the course has loaded, so the download button
        // has chapters to offer.
        assertTrue(Screens.await(() -> ((ListView) player.findViewById(R.id.nslv_course_chapter)).getAdapter() != null));
        tap(player, R.id.ll_course_download);
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof CourseDownloadActivity);
        RecyclerView chapters = next.findViewById(R.id.rv_course_download_chapter);
        assertShows("第1章 高效团队管理|第2章 高效团队管理|第3章 高效团队管理|", chapters);
        assertEquals("剩余1.07 GB可用", text(next, R.id.tv_course_download_memory_size));

        // The first chapter asks for the storage first.
        slowNetwork(wav(60), 2250);
        tapItem(chapters, 0);
        // Before storage is allowed, the tapped chapter keeps the same icon as the untouched
        // chapter 3.
        assertEquals(R.drawable.audio_chapter_download_h, icon(chapters, 0));
        allowStorage(next);
        // Once storage is allowed, the chapter takes the audio_chapter_download_1 icon. Chapter 2,
        // tapped while chapter 1 runs, gets that icon at once.
        assertTrue(await(() -> icon(chapters, 0) == R.drawable.audio_chapter_download_1));
        tapItem(chapters, 1);
        serve();
        assertEquals(R.drawable.audio_chapter_download_1, icon(chapters, 1));
        assertEquals(R.drawable.audio_chapter_download_h, icon(chapters, 2));

        tap(next, R.id.ll_course_download_bottom);
        Activity list = Screens.next();
        assertTrue(String.valueOf(list), list instanceof DownloadedListActivity);
        assertEquals("课程缓存", text(list, R.id.tv_top_title));
        ListView rows = list.findViewById(R.id.nslv_data_download);
        ProgressBar bar = rows.getChildAt(0).findViewById(R.id.pb_course_download_ing_progress);
        assertTrue(await(() -> bar.getProgress() > 0));
        // While a chapter downloads, the course row counts the two chosen chapters and shows it is
        // downloading. When both are done, the row counts two cached chapters.
        assertTrue(CourseTest.texts(rows), CourseTest.texts(rows).startsWith("高效团队管理(2个章节)|正在下载|"));
        assertTrue(await(() -> shown(rows.getChildAt(0), R.id.rl_course_download_ed)));
        assertShows("高效团队管理|2个缓存||", rows);
        assertEquals(2, status(101, 1001));
        assertEquals(2, status(101, 1002));
        for (String name : new String[]{"v1001.wav", "v1002.wav"}) {
            // Each chapter file is named after its source with q09y28 appended, and it holds the
            // server's bytes.
            assertArrayEquals(fetch(server.base + "files/media/" + name), Files.readAllBytes(new File(folder(), name + "q09y28").toPath()));
        }
    }

    @Test
    public void aCoursesDownloadedChaptersShowTheirStateAndAreDeleted() throws Exception {
        logInToMain("13800000001", "daxue123");
        grantStorage();
        // Chapter 1 takes 1.25 s. Chapter 2, at 360,044 bytes over 5750 ms (62,616 bytes a
        // second), is still running while the chapter list is read.
        slowNetwork(wav(60));
        CourseDownloadActivity download = chooseChapters("101", 0);
        assertTrue(await(() -> status(101, 1001) == 2));
        slowNetwork(wav(90), 5750);
        tapItem(download.findViewById(R.id.rv_course_download_chapter), 1);
        serve();

        Activity courses = Screens.launch(new Intent(app, DownloadedListActivity.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE"));
        // The course-type list has a row per course, and its tap opens that course's chapters.
        tapRow(courses.findViewById(R.id.nslv_data_download), 0);
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof CourseKpointDownloadedListActivity);
        assertEquals("高效团队管理", text(next, R.id.tv_top_title_course));
        ListView rows = next.findViewById(R.id.nslv_data_download);
        // The finished first chapter shows as unwatched with its size of 234.42 KB. The second
        // chapter shows its speed and its full size of 351.61 KB.
        assertTrue(CourseTest.texts(rows), CourseTest.texts(rows).startsWith("第1章 高效团队管理|未观看|234.42 KB|第2章 高效团队管理|"));
        ProgressBar bar = rows.getChildAt(1).findViewById(R.id.pb_kpoint_download_ing_progress);
        assertTrue(await(() -> bar.getProgress() > 0));
        assertTrue(CourseTest.texts(rows), CourseTest.texts(rows).matches(".*第2章 高效团队管理\\|正在下载\\|[0-9.]+ KB/s\\|351.61 KB\\|"));
        // The second row switches to its downloaded layout once its file is saved.
        assertTrue(await(() -> shown(rows.getChildAt(1), R.id.rl_kpoint_download_ed)));
        server.pace = 0;

        // The system stops the idle service; another course's chapter is chosen meanwhile and starts a new one,
        // whose first word is that a chapter was added: the list takes it without a chapter named.
        service = null;
        chooseChapters("102", 0);
        assertTrue(await(() -> status(102, 1004) == 2));
        // The new service's first broadcast leaves the course-101 rows as they were.
        assertTrue(shown(rows.getChildAt(1), R.id.rl_kpoint_download_ed));

        tap(next, R.id.tv_top_right_edit);
        // Deleting the first chapter removes its row, its database entry and its file, while the
        // second chapter's file stays.
        tapRow(rows, 0);
        tap(next, R.id.tv_download_bottom_delete);
        confirmDialog();
        assertShows("第2章 高效团队管理|未观看|351.61 KB|", rows);
        assertNull(chapter(101, 1001));
        assertFalse(new File(folder(), "v1001.wavq09y28").exists());
        assertTrue(new File(folder(), "v1002.wavq09y28").exists());
    }

    @Test
    public void aDownloadedChapterPlaysOfflineFromItsFileWithItsNeighbours() throws Exception {
        logInToMain("13800000001", "daxue123");
        grantStorage();
        chooseChapters("102", 0, 1);
        // Both chapters of course 102 are saved before playback starts.
        assertTrue(await(() -> status(102, 1004) == 2 && status(102, 1005) == 2));
        // An older download kept the second chapter's file without the suffix.
        File first = new File(folder(), "a1004.wav"), second = new File(folder(), "a1005.wav");
        // The second chapter's file is moved to a bare name and its row is pointed at it, so the
        // player must also play a file recorded without the suffix.
        assertTrue(new File(chapter(102, 1005).getFilePath()).renameTo(second));
        RecordSQLiteOpenHelper.getInstance().getWritableDatabase().execSQL("update kpoint_downloaded set filePath=? where kpointId=?", new Object[]{second.getPath(), 1005});
        // The device's player takes the files as clips of a minute and of a minute and a half.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(second.getPath())) ? 90000 : 60000, 0));

        // The activity is launched with the extras that a course row passes.
        Activity chapters = Screens.launch(new Intent(app, CourseKpointDownloadedListActivity.class)
                .putExtra("courseId", "102").putExtra("courseTitle", "战略思维十二讲"));
        tapRow(chapters.findViewById(R.id.nslv_data_download), 0);
        Activity next = Screens.next();
        assertTrue(String.valueOf(next), next instanceof CourseDownloadedPlayActivity);
        assertEquals("战略思维十二讲", text(next, R.id.tv_top_title));
        assertEquals("第1章 战略思维十二讲", text(next, R.id.tv_audio_course_name));
        // The total time comes from the media info: 60,000 ms reads as 01:00, and the second
        // chapter's 90,000 ms reads as 01:30.
        assertTrue(Screens.await(() -> text(next, R.id.tv_audio_play_total_time).equals("01:00")));
        // Playing the first chapter leaves a file under the bare name a1004.wav in the data
        // folder.
        assertTrue(first.exists());

        // Next and previous step through the course's downloaded chapters, each one loading its
        // own file.
        tap(next, R.id.iv_audio_next);
        assertEquals("第2章 战略思维十二讲", text(next, R.id.tv_audio_course_name));
        assertTrue(Screens.await(() -> text(next, R.id.tv_audio_play_total_time).equals("01:30")));
        tap(next, R.id.iv_audio_previos);
        assertEquals("第1章 战略思维十二讲", text(next, R.id.tv_audio_course_name));
        assertTrue(Screens.await(() -> text(next, R.id.tv_audio_play_total_time).equals("01:00")));
        tap(next, R.id.iv_audio_previos);
        // Previous on the first chapter stays on that chapter and shows a toast.
        assertToast("已经是第一章节！");
    }
}
