/*
 * Robolectric tests that log in, open the course screens through their real views, and check what
 * those screens show and start, against the test server the shared base class provides. Assertions
 * read a screen through texts, which flattens every visible TextView under a view into one
 * '|'-terminated string, and they wait on Screens.await, whose boolean result each test asserts.
 * pullDown and tapRow act as a finger would and then let time pass, so the app's answer arrives
 * before the next check. coursePage opens one page of the course tab and waits until both its
 * colleges and its courses are loaded, and assertPlayerOf then reads the activity that a row tap
 * started.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.course.CourseFrement;
import cn.drabevio.daxue.modules.course.classifies.ClassifiesListActivity;
import cn.drabevio.daxue.modules.course.classifyList.ClassifyCourseListActivity;
import cn.drabevio.daxue.modules.course.newcourse.ClassifyNewCourseFragment;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C1-C5, C13: the course tab, its colleges and course lists, the latest courses and the course search. */
public class CourseTest extends AppTest {

    /** All texts shown in the view and below it. */
    static String texts(View view) {
        // The walk is depth-first, with parents before children: a layout holding TextViews "A"
        // and "B" yields "A|B|". A hidden parent drops its whole subtree, because the early return
        // skips the loop over its children.
        StringBuilder all = new StringBuilder();
        // a view laid out with no size (a control's word while the control is gone) shows nothing
        if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && view.getWidth() == 0 && view.getHeight() == 0) return "";
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Pulls the list down as a finger would, and lets the app answer. */
    static void pullDown(PullToRefreshBase<?> pull) {
        // Starting at y 100, the finger drags from 100 down to 700 pixels.
        pullDown(pull, 100);
    }

    /** A pull that starts at that height, e.g. below a banner that may still be sliding and would take the drag. */
    static void pullDown(PullToRefreshBase<?> pull, int y) {
        // All four events share the down time t, so the view reads them as one gesture: down at y,
        // moves of 300 and 600 pixels 50 ms apart, and the lift at y+600 after 150 ms. The 1500 ms
        // afterwards give the refresh time to be answered and shown.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + 600, 0));
        Screens.pass(1500);
    }

    /** Taps the row of the list at that position. */
    static void tapRow(ListView list, int position) {
        Screens.pass(300);
        // The row view is built from the adapter rather than taken from the list's children, so a
        // row that is not laid out on screen can be tapped too. The position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.pass(500);
    }

    private static ClassifyNewCourseFragment coursePage(MainActivity main, int index) {
        tap(main, R.id.ll_tab_course);
        // The course tab is the fragment at index 4 of the main pager's adapter, and its own pager
        // holds one page per category.
        CourseFrement course = (CourseFrement) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(4);
        // Page 0 is the default page, while page 1 is only loaded once the enterprise title above
        // the pager is tapped.
        if (index == 1) course.getView().findViewById(R.id.tv_top_title_enterprise).performClick();
        ClassifyNewCourseFragment page = (ClassifyNewCourseFragment) ((FragmentPagerAdapter) course.vp_course_classify.getAdapter()).getItem(index);
        // Both the course list and the college list must have arrived, or texts read right after
        // this would be half empty.
        assertTrue(Screens.await(() -> !page.courseList.isEmpty() && page.classifyCollegeLists != null));
        Screens.pass(300);
        return page;
    }

    /** The activity the app starts next must be the player of that course. */
    static void assertPlayerOf(String courseId) {
        // getNextStartedActivity takes the oldest unread start from Robolectric's queue, so each
        // check looks at a later start. If nothing was started, next is null and the next line
        // fails the test.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseVideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(courseId, next.getStringExtra("courseId"));
    }

    @Test
    public void courseTabShowsCollegesAndNewCoursesAndNextBatchWraps() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        ClassifyNewCourseFragment daka = coursePage(main, 0);
        String shown = texts(daka.getView());
        // The first page shows 领导力学院 and a "更多" link but not 创新学院, which the full college list
        // does show, and it shows only the first batch of new courses.
        assertTrue(shown, shown.contains("领导力学院") && shown.contains("更多") && !shown.contains("创新学院"));
        assertTrue(shown, shown.contains("创新思维训练") && shown.contains("领导者的沟通艺术") && !shown.contains("高效团队管理"));

        // Each tap on the refresh link shows the next batch: batch two drops 创新思维训练 for 高效团队管理, a
        // third tap wraps back to batch one, and a fourth shows batch two again. A pull then
        // brings back batch one.
        daka.getView().findViewById(R.id.ll_course_refresh_recormmend).performClick();
        assertTrue(Screens.await(() -> texts(daka.getView()).contains("高效团队管理")));
        assertFalse(texts(daka.getView()).contains("创新思维训练"));
        daka.getView().findViewById(R.id.ll_course_refresh_recormmend).performClick();
        assertTrue(Screens.await(() -> texts(daka.getView()).contains("创新思维训练")));
        daka.getView().findViewById(R.id.ll_course_refresh_recormmend).performClick();
        assertTrue(Screens.await(() -> texts(daka.getView()).contains("高效团队管理")));
        pullDown(daka.prs_classify_details);
        assertTrue(Screens.await(() -> texts(daka.getView()).contains("创新思维训练")));

        // Row 0 of the first batch is course 112.
        tapRow(daka.getView().findViewById(R.id.nslv_classify_new_course), 0);
        assertPlayerOf("112");

        // The enterprise page has colleges and courses of its own, none of them from the first
        // page.
        ClassifyNewCourseFragment qiye = coursePage(main, 1);
        shown = texts(qiye.getView());
        assertTrue(shown, shown.contains("新员工课堂") && shown.contains("更多") && !shown.contains("班组课堂"));
        assertTrue(shown, shown.contains("安全生产常识") && !shown.contains("创新思维训练"));

        main.findViewById(R.id.iv_course_search).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collegesOpenTheirFoldersAndCourses() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        RecyclerView tiles = coursePage(main, 0).getView().findViewById(R.id.rv_classify_course_college);
        Screens.pass(300);
        // The tile at adapter position 7 opens the list of all colleges rather than a single
        // college.
        tiles.findViewHolderForAdapterPosition(7).itemView.performClick();
        Activity colleges = Screens.next();
        assertTrue(colleges instanceof ClassifiesListActivity);
        assertTrue(Screens.await(() -> texts(colleges.findViewById(R.id.nslv_classifies_list)).contains("创新学院")));
        assertEquals("全部学院", text(colleges, R.id.tv_top_title));

        // A new college comes first on the server: after a pull the rows shown are the rows a tap opens.
        server.table("colleges").add(server.gson.toJsonTree(java.util.Map.of("id", 10, "type", 1, "classSimpleName", "新设学院")));
        // Dropping row 0 removes 领导力学院, so after the pull the list must start at 营销学院, and its
        // first row must open that college.
        server.table("colleges").remove(0);
        pullDown(((ClassifiesListActivity) colleges).prs_classifies_list);
        ListView rows = colleges.findViewById(R.id.nslv_classifies_list);
        assertTrue(Screens.await(() -> !texts(rows).contains("领导力学院")));
        assertTrue(texts(rows).startsWith("营销学院|"));
        tapRow(rows, 0);
        Activity college = Screens.next();
        assertTrue(college instanceof ClassifyCourseListActivity);
        assertEquals("营销学院", text(college, R.id.tv_top_title));

        // The activity is launched directly with the extras a college row passes. Its tab strip
        // holds "全部资料" and then one tab per category of the college.
        Activity first = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ClassifyCourseListActivity.class)
                .putExtra("collegeName", "领导力学院").putExtra("collegeId", "1").putExtra("courseType", "COURSE_DAKA"));
        assertTrue(Screens.await(() -> texts(first.findViewById(R.id.vp_enterprise)).contains("领导者的沟通艺术")));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) first.findViewById(R.id.tl_course_tab)).getChildAt(0);
        assertEquals("全部资料|团队管理|战略思维|", texts(tabs));
        String all = texts(first.findViewById(R.id.vp_enterprise));
        assertTrue(all, all.contains("高效团队管理") && all.contains("战略思维十二讲"));
        // Tab 1 is 团队管理. The wait covers both the pager switch and the load of that page's
        // fragment, which holds exactly one course.
        tabs.getChildAt(1).performClick();
        ViewPager pager = first.findViewById(R.id.vp_enterprise);
        cn.drabevio.daxue.modules.course.classifycourselist.ClassifyCourseListFragment team =
                (cn.drabevio.daxue.modules.course.classifycourselist.ClassifyCourseListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        assertTrue(Screens.await(() -> pager.getCurrentItem() == 1 && team.courseList.size() == 1));
        Screens.pass(300);
        ListView teams = team.getView().findViewById(R.id.nslv_classify_detail);
        assertEquals("高效团队管理", team.courseList.get(0).getCourseTitle());
        assertTrue(texts(teams).startsWith("高效团队管理|"));
        tapRow(teams, 0);
        assertPlayerOf("101");
    }

    @Test
    public void latestCoursesComeTenAtATimeAndWrap() {
        logInToMain("13800000001", "daxue123");
        Activity latest = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), cn.drabevio.daxue.modules.study.neweast.LatestCourseActivity.class));
        ListView list = latest.findViewById(R.id.nslv_classify_new_course);
        // The latest courses come ten at a time and the second batch holds the remaining two. A
        // third tap wraps back to the first ten, and a pull returns from the second batch to the
        // first.
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        assertTrue(texts(list).startsWith("创新思维训练|"));
        tap(latest, R.id.ll_course_refresh_recormmend);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 2));
        assertTrue(texts(list).contains("高效团队管理"));
        tap(latest, R.id.ll_course_refresh_recormmend);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 10));
        tap(latest, R.id.ll_course_refresh_recormmend);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 2));
        pullDown(((cn.drabevio.daxue.modules.study.neweast.LatestCourseActivity) latest).prs_classify_details);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 10));
        // Row 1 of the first ten is course 111.
        tapRow(list, 1);
        assertPlayerOf("111");
    }

    @Test
    public void searchListsMatchesKeepsTheKeywordAndClearsHistory() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        coursePage(main, 0);
        tap(main, R.id.iv_course_search);
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        android.widget.EditText field = search.findViewById(R.id.et_course_search);
        ListView results = search.findViewById(R.id.lv_search_result);
        // Matches are listed as the text changes, without the search key being pressed.
        field.setText("管理");
        assertTrue(Screens.await(() -> results.getAdapter().getCount() == 4));
        assertEquals("高效团队管理|精益生产管理|时间管理|国学与管理|", texts(results).replace("|null", ""));
        // The search key stores the keyword in the search history.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.pass(1000);
        tapRow(results, 2);
        assertPlayerOf("110");

        // Next time the keyword is offered, also after the search key on the emptied field; a tap on it searches
        // again (after another keyword too, with each course once), and the history can be cleared.
        field.setText("销售");
        assertTrue(Screens.await(() -> texts(results).contains("顾问式销售技巧")));
        // With the field emptied, the search key shows the history instead of results: one row
        // holding the keyword 管理.
        field.setText("");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.pass(1000);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("管理", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tv_history_name)).getText().toString());
        // Tapping the history row puts the keyword back into the field and searches again. The
        // wait accepts four or more rows, and the exact four titles after another second show that
        // no course is listed twice.
        tapRow(results, 0);
        assertTrue(Screens.await(() -> results.getAdapter().getCount() >= 4));
        Screens.pass(1000);
        assertEquals("高效团队管理|精益生产管理|时间管理|国学与管理|", texts(results).replace("|null", ""));
        assertEquals("管理", field.getText().toString());
        // Emptying the field shows the history again, and a tap on its first row searches anew.
        field.setText("");
        Screens.pass(500);
        tapRow(results, 0);
        assertTrue(Screens.await(() -> results.getAdapter().getCount() == 4));
        field.setText("");
        Screens.pass(500);
        // The clear link shows while there is history and hides once the history is cleared.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_clear_all_search_history).getVisibility());
        search.findViewById(R.id.tv_clear_all_search_history).performClick();
        Screens.pass(500);
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.tv_clear_all_search_history).getVisibility());
    }
}
