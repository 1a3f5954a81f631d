/*
 * Robolectric tests of the study tab, reached through MainActivity's pager, of the screens its
 * shortcuts open, the share card and the help list, checked against the inherited server's data.
 * studyTab() is the common entry: it selects the tab, then waits for the fragment's own fields to
 * show loaded data. Some tests add server rows before login or before a pull-to-refresh, so the
 * figures shown include those rows. started() consumes the application's queue of started
 * activities, one start per call.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.study.StudyFrement;
import cn.drabevio.daxue.modules.study.help.StudyHelpActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.modules.study.share.StudyShareActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** T1-T3: the study tab, the share card and the help list. */
public class StudyTest extends AppTest {

    /**
     * Shared by the shadow queries and permission grants below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private View studyTab(MainActivity main) {
        tap(main, R.id.ll_tab_study);
        // Item 1 of the pager's adapter is the study fragment, and its view fields are read
        // directly.
        StudyFrement study = (StudyFrement) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(1);
        // Ready once the recent-course list has an adapter and the ranking text is non-empty; the
        // further 300 ms lets the rest settle before callers read the tab's view.
        assertTrue(Screens.await(() -> study.rv_study_recently_course.getAdapter() != null && !study.tv_study_user_ranking.getText().toString().isEmpty()));
        Screens.pass(300);
        return study.getView();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Consumes one start and prints its class with the courseId extra; a start without that
        // extra prints 'null'.
        return next.getComponent().getClassName() + " " + next.getStringExtra("courseId");
    }

    @Test
    public void studyTabShowsRecordsAndRecentCoursesAndRefreshes() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        View tab = studyTab(main);
        // The logged-in user's idea count, study-day count and ranking, from the server's data.
        assertEquals("2", ((android.widget.TextView) tab.findViewById(R.id.tv_study_idea_num)).getText().toString());
        assertEquals("5", ((android.widget.TextView) tab.findViewById(R.id.tv_study_day_num)).getText().toString());
        assertEquals("1", ((android.widget.TextView) tab.findViewById(R.id.tv_study_user_ranking)).getText().toString());
        RecyclerView recent = tab.findViewById(R.id.rv_study_recently_course);
        String shown = CourseTest.texts(recent);
        // The message argument shows the full text if the start does not match.
        assertTrue(shown, shown.startsWith("高效团队管理|已学14%|"));
        assertEquals(2, recent.getAdapter().getItemCount());
        // The first recent course opens the video player for course 101.
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(CourseVideoPlayActivity.class.getName() + " 101", started());

        // A day of study more on the server shows after a pull.
        JsonObject day = new JsonObject();
        // One more study day for user 10001 on the server raises the day count from 5 to 6 after
        // the pull.
        day.addProperty("userId", "10001");
        day.addProperty("day", "2024-05-07");
        day.addProperty("dayMaxTime", 300);
        server.table("studyDays").add(day);
        CourseTest.pullDown(tab.findViewById(R.id.ptrmsv_study_data));
        assertTrue(Screens.await(() -> "6".equals(((android.widget.TextView) tab.findViewById(R.id.tv_study_day_num)).getText().toString())));

        // Shortcuts and screens are parallel arrays: the view at index i must start the activity
        // whose simple name is screens[i]. The 300 ms pause keeps clicks apart, and ' null' holds
        // because none passes a courseId.
        int[] shortcuts = {R.id.ll_study_study_data, R.id.ll_study_study_ranking, R.id.ll_study_my_idea, R.id.tv_study_record,
                R.id.iv_study_top_share, R.id.mciv_study_download, R.id.mciv_study_study_collect, R.id.mciv_study_study_plan, R.id.mciv_study_exame_center};
        String[] screens = {"MyStudyDataActivity", "StudyRankingActivity", "MyIdeaActivity", "MyHistoryActivity", "StudyShareActivity",
                "DownloadedListActivity", "MyCollectActivity", "LearningPlanActivity", "MyExamListActivity"};
        for (int i = 0; i < shortcuts.length; i++) {
            Screens.pass(300);
            tab.findViewById(shortcuts[i]).performClick();
            assertTrue(started().endsWith("." + screens[i] + " null"));
        }
    }

    @Test
    public void myStudyDataShowsTheWeeksMonthsAndTotalFigures() {
        // A study day dated today with 5 400 s, that is 1.5 h, so this week's and this month's
        // hours both read 1.5, and the totals read 6 days and 3.5 h.
        JsonObject today = new JsonObject();
        today.addProperty("userId", "10001");
        today.addProperty("day", LocalDate.now().toString());
        today.addProperty("dayMaxTime", 5400);
        server.table("studyDays").add(today);
        MainActivity main = logInToMain("13800000001", "daxue123");
        studyTab(main).findViewById(R.id.ll_study_study_data).performClick();
        Activity data = Screens.next();
        int[] items = {R.id.sdiv_data_week_study_hour, R.id.sdiv_data_month_study_hour, R.id.sdiv_data_study_total_day,
                R.id.sdiv_data_study_total_hour, R.id.sdiv_data_study_total_study_course, R.id.sdiv_data_study_total_share_num,
                R.id.sdiv_data_study_total_share_word_num};
        String[] figures = {"1.5", "1.5", "6", "3.5", "2", "2", "32"};
        // Waits for the first figure, then checks that each item's text starts with figures[i] and
        // a newline.
        assertTrue(Screens.await(() -> text(data, items[0]).startsWith("1.5\n")));
        for (int i = 0; i < items.length; i++) assertTrue(text(data, items[i]), text(data, items[i]).startsWith(figures[i] + "\n"));
    }

    @Test
    public void shareCardSavesItsPictureAndHandsItToWeChat() throws Exception {
        MainActivity main = logInToMain("13800000001", "daxue123");
        studyTab(main).findViewById(R.id.iv_study_top_share).performClick();
        Activity share = Screens.next();
        assertTrue(share instanceof StudyShareActivity);
        assertTrue(Screens.await(() -> text(share, R.id.tv_share_user_name).equals("张三")));
        assertEquals("示例企业大学", text(share, R.id.tv_share_company_name));
        // The shown study-day count is worked out at run time as the days from the fixed start
        // date to today.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse("2023-03-01"), LocalDate.now())), text(share, R.id.tv_share_user_study_day));
        assertEquals("2", text(share, R.id.tv_share_user_study_course_num));
        assertEquals("2", text(share, R.id.tv_share_user_study_time));

        tap(share, R.id.iv_course_share_2);
        // Picking the second template sets that template's background on the card.
        assertEquals(R.drawable.bg_course_share_2, shadowOf(share.findViewById(R.id.rv_course_share_show).getBackground()).getCreatedFromResId());
        // Storage is granted first so that saving writes the picture.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(share, R.id.ll_study_share_save_picture);
        // The saved file's name ends in the chosen template's number.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/qxdx_share_2.png");
        byte[] png = Files.readAllBytes(saved.toPath());
        // Bytes 1 to 3 of a PNG file spell 'PNG' (byte 0 is 0x89).
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The last broadcast asks the media scanner to index the picture, and a dialog is then
        // showing.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        tap(share, R.id.ll_study_share_to_wx);
        // Sharing starts a chooser whose wrapped intent targets the chat app's image-share
        // activity, with the picture as a content URI under the app's authority.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent toWeChat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toWeChat.getComponent().getClassName());
        assertTrue(toWeChat.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://cn.drabevio.daxue/"));
    }

    @Test
    public void helpListPagesFromMineTab() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        // The mine tab is item 3 of the pager; after a 500 ms pause its help entry opens the help
        // list.
        tap(main, R.id.ll_tab_mine);
        Screens.pass(500);
        ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(3)
                .getView().findViewById(R.id.mciv_mine_help_center).performClick();
        Activity help = Screens.next();
        assertTrue(help instanceof StudyHelpActivity);
        RecyclerView list = help.findViewById(R.id.rv_daily_sermon);
        // The first page holds 10 entries.
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        assertTrue(CourseTest.texts(list).startsWith("帮助1：如何开始学习|关于“如何开始学习”的说明。|"));
        long t = android.os.SystemClock.uptimeMillis();
        cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView pull = help.findViewById(R.id.prs_daily_sermon);
        // Scrolls the inner view down by its content's height, to its bottom, so the drag below
        // counts as pulling up for more.
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        // A drag from y 700 up to 100 in two moves 50 ms apart, then release: 600 px upward, which
        // loads the next page.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 700, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        // The second page brings the total to 12.
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 12));
        // Entry 11, the last, is bound into a new holder through the adapter, since it may not be
        // laid out on screen.
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(11));
        list.getAdapter().bindViewHolder(last, 11);
        assertEquals("帮助12：如何查看排名|关于“如何查看排名”的说明。|", CourseTest.texts(last.itemView));
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
