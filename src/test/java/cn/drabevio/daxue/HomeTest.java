/*
 * Drives the home tab and the screens it leads to under Robolectric, and checks what they show
 * against data held by the test server, whose store and tables the tests can edit. Each test logs
 * in, often waits through the home helper until the home fragment's lists are filled, then taps
 * views and reads either the shown texts or the next intent the application was asked to start.
 * The helpers here pop that started-intent queue, tap recycler items between short settling
 * passes, find a pending image-picker request, and reach the system WebView inside the X5 wrapper.
 * Some tests add rows to server tables before logging in so that the first load already includes
 * them.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.course.classifies.ClassifiesListActivity;
import cn.drabevio.daxue.modules.course.classifyList.ClassifyCourseListActivity;
import cn.drabevio.daxue.modules.home.HomeFragment;
import cn.drabevio.daxue.modules.home.company.CompanyCourseActivity;
import cn.drabevio.daxue.modules.home.information.HotInformationActivity;
import cn.drabevio.daxue.modules.home.notice.detail.EnterpriseNoticeDetailActivity;
import cn.drabevio.daxue.modules.home.notice.list.EnterpriseNoticeActivity;
import cn.drabevio.daxue.modules.home.plan.LearningPlanActivity;
import cn.drabevio.daxue.modules.home.plan.courselist.LearningPlanCourseListActivity;
import cn.drabevio.daxue.modules.home.ranking.StudyRankingActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.neweast.LatestCourseActivity;
import cn.drabevio.daxue.widget.dialog.SearchCourseDialog;
import cn.drabevio.daxue.widget.dialog.ShareWXDialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/** H1-H3, H8, H10-H13: the home tab, the company logo, company courses, web pages, notices, learning plans, ranking. */
public class HomeTest extends AppTest {

    /** The home tab after login, once its data has come. */
    private static HomeFragment home(MainActivity main) {
        // The cast chain expects the main pager's adapter to be a FragmentPagerAdapter whose item
        // 0 is the HomeFragment; any other order throws ClassCastException here instead of failing
        // an assertion.
        HomeFragment home = (HomeFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(0);
        // These parts load separately, so the wait checks all four: the grid and hot-topic
        // adapters, the job-course adapter, and at least one notice row. A count above zero
        // excludes a notice list that is bound but still empty. If any part never arrives, the
        // wait reports false and assertTrue fails the test.
        assertTrue(Screens.await(() -> home.homeNavigationNewAdapter != null && home.homeHotTopicAdapter != null
                && ((RecyclerView) home.getView().findViewById(R.id.rv_job_course)).getAdapter() != null
                && ((ListView) home.getView().findViewById(R.id.nslv_home_enterprise_notice)).getCount() > 0));
        // The extra pass gives the recycler views time to lay out their rows;
        // findViewHolderForAdapterPosition in tapItem returns null for a position that has no
        // laid-out view.
        Screens.pass(300);
        return home;
    }

    private static String texts(View view) {
        // The result is one string with each text followed by "|". A grid with four labels
        // therefore gives four pipe-ended entries, which is the form every expected value in these
        // tests uses.
        return CourseTest.texts(view);
    }

    /** The activity the app starts next: its class's simple name and the value of that extra. */
    private static String started(String extra) {
        // getNextStartedActivity removes and returns the oldest intent not yet read, so each call
        // uses up one start. If no intent is queued it returns null, and the next line throws
        // NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The regex strips everything up to the last dot, so
        // ".modules.home.ranking.StudyRankingActivity" becomes "StudyRankingActivity". An extra
        // that is absent prints as "null", so passing an empty key checks only the target class.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra(extra);
    }

    /** Taps the item at that position of the recycler view. */
    private static void tapItem(View parent, int id, int position) {
        // Without the pass before the tap, the item at that position may have no view holder yet,
        // and the chained call below would throw NullPointerException.
        Screens.pass(300);
        ((RecyclerView) parent.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The pass after the click lets posted work run, such as started intents and toasts,
        // before callers read them.
        Screens.pass(300);
    }
    /**
     * Checks the first load for the first account: the header name, four grid labels, three
     * sermons newest first, three topics, ten courses, two notices and the unread badge.
     */
    @Test
    public void dashboardShowsTheCompanyGridSermonsTopicsCoursesAndNotices() {
        View view = home(logInToMain("13800000001", "daxue123")).getView();
        assertEquals("示例企业大学", ((android.widget.TextView) view.findViewById(R.id.tv_home_tope_name)).getText().toString());
        assertEquals("领导力学院|营销学院|企业课堂|最新课程|", texts(view.findViewById(R.id.rv_home_navigation_bar)));
        RecyclerView sermons = view.findViewById(R.id.rv_home_sermon);
        assertEquals(3, sermons.getAdapter().getItemCount());
        assertTrue(texts(sermons).startsWith("布道第4讲：团队的力量|布道第3讲：把小事做好|"));
        assertEquals("数字化转型的三个关键|如何打造学习型组织|一线管理者的时间管理|", texts(view.findViewById(R.id.rv_home_hot_topic)));
        RecyclerView courses = view.findViewById(R.id.rv_job_course);
        assertEquals(10, courses.getAdapter().getItemCount());
        // Each course row adds four texts in this order: title, summary, teacher and duration.
        assertTrue(texts(courses).startsWith("高效团队管理|高效团队管理：课程简介|王明|0小时5分钟|"));
        // Each notice row adds its title followed by a month-and-day date.
        assertEquals("关于开展年度安全培训的通知|05月01日|五一假期学习安排|04月28日|", texts(view.findViewById(R.id.nslv_home_enterprise_notice)));
        // Two replies and one notice unread.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_home_top_notice_have_nuread).getVisibility());
        assertEquals("3", ((android.widget.TextView) view.findViewById(R.id.tv_home_top_notice_have_nuread)).getText().toString());
    }

    /**
     * Taps each dashboard entry in turn and checks the intent, dialog or player it leads to.
     */
    @Test
    public void dashboardEntriesOpenTheirScreens() throws IOException {
        MainActivity main = logInToMain("13800000001", "daxue123");
        View view = home(main).getView();
        ViewGroup banner = view.findViewById(R.id.loop_viewpager);
        // A set makes the check independent of child order and of any banner page that appears as
        // more than one child.
        Set<String> links = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // Each banner click opens its ad page through an ACTION_VIEW intent. Popping the
            // intent here keeps the queue clear for the started() calls below.
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            links.add(link.getDataString());
        }
        assertEquals(Set.of(server.base + "files/ads/1.html", server.base + "files/ads/2.html"), links);
        // Fetching the page shows that the URL the app opens is actually served, with the expected
        // headline in it.
        assertTrue(new String(fetch(server.base + "files/ads/2.html"), StandardCharsets.UTF_8).contains("新课上线：顾问式销售技巧"));

        tapItem(view, R.id.rv_home_sermon, 0);
        assertEquals(SermonKpiontDetailActivity.class.getSimpleName() + " 7004", started("courseKpointId"));
        tap(main, R.id.tv_home_sermon_more);
        assertEquals(DailySermonActivity.class.getSimpleName() + " 701", started("courseId"));
        tapItem(view, R.id.rv_home_hot_topic, 1);
        // The topic's info URL is its page path on the server plus an id query naming the same
        // topic.
        assertEquals(HotInformationActivity.class.getSimpleName() + " " + server.base + "files/news/2.html?id=2", started("infoUrl"));
        tap(main, R.id.tv_home_hot_topic_more);
        String list = started("infoUrl");
        // The "more" link opens the news list page with a query string, so only its prefix is
        // checked.
        assertTrue(list, list.startsWith(HotInformationActivity.class.getSimpleName() + " " + server.base + "files/news.html?"));
        // The second space-separated part is the URL. The fetched list must link to topic 3.
        assertTrue(new String(fetch(list.split(" ")[1]), StandardCharsets.UTF_8).contains(server.base + "files/news/3.html?id=3"));
        tapItem(view, R.id.rv_job_course, 2);
        // The third recommended course row opens the player for course id 103.
        CourseTest.assertPlayerOf("103");
        tap(main, R.id.iv_home_top_notice);
        // With an empty key the expected text ends in " null", so only the notice-classify screen
        // is checked.
        assertEquals(NoticeClassityActivity.class.getSimpleName() + " null", started(""));
        tap(main, R.id.iv_home_top_search);
        // The search icon opens a dialog rather than an activity, so the latest shown dialog is
        // checked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchCourseDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The "next batch" button moves between course pages. The first tap shows a short page of two,
     * and the second tap wraps back to the ten-course first page.
     */
    @Test
    public void nextBatchWrapsToTheFirstAndAPullReloads() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        HomeFragment home = home(main);
        RecyclerView courses = home.getView().findViewById(R.id.rv_job_course);
        tap(main, R.id.ll_home_refresh_recormmend);
        assertTrue(Screens.await(() -> courses.getAdapter().getItemCount() == 2));
        assertTrue(texts(courses).startsWith("国学与管理|"));
        tap(main, R.id.ll_home_refresh_recormmend);
        assertTrue(Screens.await(() -> courses.getAdapter().getItemCount() == 10));
        assertTrue(texts(courses).startsWith("高效团队管理|"));

        // After a pull the first batch, the server's new name and its new topic show, and the next batch is the second again.
        tap(main, R.id.ll_home_refresh_recormmend);
        assertTrue(Screens.await(() -> courses.getAdapter().getItemCount() == 2));
        // Both server edits happen after the first load, so only a reload can make them appear.
        server.store.getAsJsonObject("company").addProperty("companyName", "新名企业大学");
        server.table("hotTopics").add(JsonParser.parseString("{\"id\": 4, \"title\": \"团队复盘的方法\", \"digest\": \"复盘\", \"thumb_url\": \"\", \"page\": \"news/4.html\", \"content\": \"<p>复盘。</p>\"}"));
        // The pull gesture on the scroll view triggers the home refresh.
        CourseTest.pullDown(home.getView().findViewById(R.id.prs_home_details), 400);
        assertTrue(Screens.await(() -> courses.getAdapter().getItemCount() == 10 && text(main, R.id.tv_home_tope_name).equals("新名企业大学")));
        assertTrue(Screens.await(() -> texts(home.getView().findViewById(R.id.rv_home_hot_topic)).endsWith("一线管理者的时间管理|团队复盘的方法|")));
        // page reads 2 while the first batch is on screen, so the field holds the batch the next
        // tap will request, not the batch being shown.
        assertEquals(2, home.page);
    }

    /** The image picker the screen has asked for, or null. */
    private static ShadowActivity.IntentForResult picker(Activity activity) {
        // Pops the activity's for-result queue until a picker request turns up or the queue is
        // empty. Every other request it reads along the way is used up. The null check skips
        // implicit intents, which have no component.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Matching the class-name suffix finds the picker whatever package it lives in.
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().endsWith("MultiImageSelectorActivity")) return next;
        }
        return null;
    }

    @Test
    public void aSchoolMasterChangesTheLogo() throws IOException {
        MainActivity main = logInToMain("13800000001", "daxue123");
        HomeFragment home = home(main);
        // Granting storage read access before the tap keeps a permission request from being the
        // only result of the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(main, R.id.iv_home_top_left);
        ShadowActivity.IntentForResult pick = picker(main);
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.List.of(MeTest.picture("logo.png").getPath()));
        // The picker's answer is sent back with the picked paths under the "select_result" extra,
        // which leads the screen to upload the single file.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        JsonObject company = server.store.getAsJsonObject("company");
        // The upload is asynchronous, so the wait runs until the stored company logo points at a
        // file under the server's upload path.
        assertTrue(Screens.await(() -> company.get("logo").getAsString().startsWith(server.base + "files/upload/")));
        assertTrue(fetch(company.get("logo").getAsString()).length > 0);
        ImageView logo = home.getView().findViewById(R.id.iv_home_top_left);
        // A Glide drawable in the header view shows that the new logo was loaded on screen.
        assertTrue(Screens.await(() -> logo.getDrawable() instanceof GlideDrawable));
    }

    @Test
    public void othersCannotChangeTheLogo() {
        // The second account makes the same tap, and no picker is requested for it.
        MainActivity main = logInToMain("13800000002", "daxue456");
        home(main);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(main, R.id.iv_home_top_left);
        assertNull(picker(main));
    }

    @Test
    public void companyCoursesAndTheGridsColleges() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        View view = home(main).getView();
        tapItem(view, R.id.rv_home_navigation_bar, 0);
        // Grid item 0 starts the classify course list. That intent is then launched directly so
        // the college's screen can be inspected.
        Intent college = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassifyCourseListActivity.class.getName(), college.getComponent().getClassName());
        Activity leaders = Screens.launch(college);
        assertEquals("领导力学院", text(leaders, R.id.tv_top_title));
        assertTrue(Screens.await(() -> texts(leaders.findViewById(R.id.vp_enterprise)).contains("领导者的沟通艺术")));

        // The main screen is launched again before the next taps on the home grid.
        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tapItem(view, R.id.rv_home_navigation_bar, 3);
        // Grid item 3 opens the latest-courses screen; only its class is compared.
        assertEquals(LatestCourseActivity.class.getSimpleName() + " null", started(""));
        tapItem(view, R.id.rv_home_navigation_bar, 2);
        // Grid item 2 opens the company-course screen.
        Activity company = Screens.next();
        assertTrue(company instanceof CompanyCourseActivity);
        ListView courses = company.findViewById(R.id.nslv_classify_new_course);
        // The course list waits for an adapter holding exactly three rows.
        assertTrue(Screens.await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3));
        assertTrue(texts(courses).startsWith("安全生产常识|"));
        // the colleges come by a request of their own, which may answer after the courses
        String colleges = "新员工课堂|门店课堂|安全课堂|产品课堂|服务课堂|更多|";
        // The wait's result is ignored on purpose: if it times out, the assertEquals below fails
        // with the actual text. replaceAll merges the doubled pipes that empty texts leave, so
        // "a||b|" becomes "a|b|".
        Screens.await(() -> colleges.equals(texts(company.findViewById(R.id.rv_classify_course_college)).replaceAll("\\|\\|", "|")));
        assertEquals(colleges, texts(company.findViewById(R.id.rv_classify_course_college)).replaceAll("\\|\\|", "|"));
        // The company screen's banner must have at least one page.
        assertTrue(((ViewGroup) company.findViewById(R.id.loop_viewpager)).getChildCount() > 0);
        tapItem(company.getWindow().getDecorView(), R.id.rv_classify_course_college, 1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The second college passes its name, its id and the course type as three extras.
        assertEquals("门店课堂 22 COURSE_QIYE", store.getStringExtra("collegeName") + " " + store.getStringExtra("collegeId") + " " + store.getStringExtra("courseType"));
        tapItem(company.getWindow().getDecorView(), R.id.rv_classify_course_college, 5);
        // Index 5 is the trailing "more" cell, which opens the classify list for the same course
        // type.
        assertEquals(ClassifiesListActivity.class.getSimpleName() + " COURSE_QIYE", started("courseType"));
        // After the company screen's refresh button is tapped, the first row opens the player for
        // course 123.
        tap(company, R.id.ll_course_refresh_recormmend);
        CourseTest.tapRow(courses, 0);
        CourseTest.assertPlayerOf("123");
    }

    /** The system WebView under the X5 one of the screen. */
    private static android.webkit.WebView webView(Activity page) {
        // The X5 wrapper's getView gives the view it wraps. The cast expects it to be the system
        // WebView, which is what Robolectric shadows.
        return (android.webkit.WebView) ((WebView) page.findViewById(R.id.wv_hot_information)).getView();
    }

    @Test
    public void hotTopicPageLoadsAndSharesToWeChat() throws IOException {
        MainActivity main = logInToMain("13800000001", "daxue123");
        tapItem(home(main).getView(), R.id.rv_home_hot_topic, 0);
        Activity page = Screens.next();
        android.webkit.WebView web = webView(page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL has the topic's page and id plus a versionCode parameter, so only the
        // prefix is fixed.
        assertTrue(url, url.startsWith(server.base + "files/news/1.html?id=1&versionCode="));
        String html = new String(fetch(url), StandardCharsets.UTF_8);
        // The served page contains the headline and refers to shareWX, the action sent through the
        // prompt below.
        assertTrue(html.contains("数字化转型的三个关键") && html.contains("shareWX"));
        // Runs the WebViewClient's successful-load callbacks. The URL is then loaded again, and
        // after that the error layout must stay hidden.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        ((WebView) page.findViewById(R.id.wv_hot_information)).loadUrl(url);
        Screens.pass(300);
        assertEquals(View.GONE, page.findViewById(R.id.rl_information_network_error).getVisibility());

        // The prompt result takes a no-op receiver because the test never reads the confirmation.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(done -> { });
        // The page's bridge receives a JSON message through onJsPrompt. Its "action" of shareWX
        // leads to the share dialog, and the page stays open.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "{\"action\":\"shareWX\",\"title\":\"数字化转型的三个关键\","
                + "\"digest\":\"转型从人开始\",\"thumb_url\":\"\",\"url\":\"" + url + "\"}", "", result);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareWXDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPageThatIsNotServedShowsTheErrorLayout() throws IOException {
        logInToMain("13800000001", "daxue123");
        Activity page = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HotInformationActivity.class)
                .putExtra("infoUrl", server.base + "files/news/9.html?id=9"));
        android.webkit.WebView web = webView(page);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The server answers this unknown page with 404. That status is reused in the response fed
        // to the client below.
        int status = connection.getResponseCode();
        assertEquals(404, status);
        // The proxy stands in for a request object. Every boolean method answers true, getUrl
        // gives the failing URL, and every other method gives null.
        android.webkit.WebResourceRequest request = (android.webkit.WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? (Object) true : method.getName().equals("getUrl") ? Uri.parse(url) : null);
        // Sends the 404 to the screen's WebViewClient. The client must then show the error layout
        // and hide the web view.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request,
                new android.webkit.WebResourceResponse("text/html", "utf-8", status, "Not Found", null, null));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_information_network_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.wv_hot_information).getVisibility());
    }

    @Test
    public void noticesOpenTheirDetailAndTheListAndAreMarkedRead() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        View view = home(main).getView();
        ListView strip = view.findViewById(R.id.nslv_home_enterprise_notice);
        CourseTest.tapRow(strip, 0);
        Activity detail = Screens.next();
        assertTrue(detail instanceof EnterpriseNoticeDetailActivity);
        assertTrue(Screens.await(() -> "关于开展年度安全培训的通知".equals(text(detail, R.id.tv_enterprise_notice_detail_title))));
        // The detail screen shows the full date with the year, while the home strip showed only
        // the month and day.
        assertEquals("2024年05月01日", text(detail, R.id.tv_enterprise_notice_detail_time));
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) detail.findViewById(R.id.wv_enterprise_notice_detail)).getView();
        // The notice body reaches the web view as HTML data loaded with a base URL, not as a URL.
        assertEquals("<p>请各部门于本月底前完成安全培训课程的学习。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Opening the detail stores a read record for notice 1 and user 10001 in the server's
        // noticeReads table.
        assertTrue(Screens.await(() -> server.table("noticeReads").toString().contains("\"noticeId\":1,\"userId\":10001")));

        Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(main, R.id.tv_home_enterprise_notice);
        Activity list = Screens.next();
        assertTrue(list instanceof EnterpriseNoticeActivity);
        ListView notices = list.findViewById(R.id.nslv_enterprise_notice);
        // The full notice list holds the same two notices as the home strip.
        assertTrue(Screens.await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2));
        // Each list row shows the title, the body as plain text and a dashed date.
        assertEquals("关于开展年度安全培训的通知|请各部门于本月底前完成安全培训课程的学习。|2024-05-01|", MeTest.row(notices, 0,
                R.id.tv_enterprise_notice_title, R.id.tv_enterprise_notice_content, R.id.tv_enterprise_notice_create_time));
        // getView with a null convertView builds each row fresh from the adapter's data. Neither
        // row shows the unread marker.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, notices.getAdapter().getView(i, null, notices).findViewById(R.id.view_notice_not_read).getVisibility());
        }
        CourseTest.tapRow(notices, 1);
        // Tapping the second row opens the detail screen with noticeId 2.
        assertEquals(EnterpriseNoticeDetailActivity.class.getSimpleName() + " 2", started("noticeId"));
    }

    private View studyTab(MainActivity main) {
        tap(main, R.id.ll_tab_study);
        // One second gives the study tab time to load before item 1 of the pager is read.
        Screens.pass(1000);
        return ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(1).getView();
    }

    @Test
    public void learningPlansListCurrentAndExpiredPlansAndTheirCourses() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        studyTab(main).findViewById(R.id.mciv_study_study_plan).performClick();
        Activity plans = Screens.next();
        assertTrue(plans instanceof LearningPlanActivity);
        ViewPager pager = plans.findViewById(R.id.vp_learning_plan);
        // Both pages use the same list id, so each list is found inside its own fragment's view:
        // page 0 lists current plans and page 1 lists expired ones.
        ListView current = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.nslv_study_plan);
        ListView expired = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.nslv_study_plan);
        assertTrue(Screens.await(() -> current.getAdapter() != null));
        // Each plan row adds its progress percentage, name and end time.
        assertEquals("10%|新员工三十天学习计划|结束时间：2099-12-31 23:59:59|7%|管理者进阶计划|结束时间：2099-06-30 23:59:59|", texts(current));
        tap(plans, R.id.tv_learning_planed);
        // The expired-plan tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.await(() -> expired.getAdapter() != null));
        assertEquals("0%|五一前安全学习|结束时间：2024-04-30 18:00:00|", texts(expired));

        CourseTest.tapRow(current, 1);
        Activity courses = Screens.next();
        assertTrue(courses instanceof LearningPlanCourseListActivity);
        assertEquals("管理者进阶计划", text(courses, R.id.tv_learning_plan_title));
        ListView list = courses.findViewById(R.id.nslv_learning_plan);
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        // A plan's course list uses the same four-text rows as the home course list. The second
        // row opens the player for course 102.
        assertTrue(texts(list), texts(list).startsWith("高效团队管理|高效团队管理：课程简介|王明|0小时5分钟|") && texts(list).contains("战略思维十二讲|"));
        CourseTest.tapRow(list, 1);
        CourseTest.assertPlayerOf("102");
    }

    /**
     * Builds a JSON object from alternating keys and values, all stored as strings: row("a", "1",
     * "b", "2") gives {"a":"1","b":"2"}. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private static JsonObject row(String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) row.addProperty(fields[i], fields[i + 1]);
        return row;
    }

    @Test
    public void rankingShowsOwnPlaceTheWeekAndTotalListsAndAnAlreadyLikedRow() {
        // Adds a study day for user 10002 with 5400 in dayMaxTime. Row 0 of the week list shows
        // this as 1.5h, which equals 5400 divided by 3600.
        server.table("studyDays").add(row("userId", "10002", "day", LocalDate.now().toString(), "dayMaxTime", "5400"));
        // A stored type-5 like from 10001 to 10002 already exists. That row therefore shows one
        // like, and tapping it again gives the already-liked toast.
        server.table("likes").add(server.gson.toJsonTree(java.util.Map.of("likeId", 9, "type", 5, "targetId", 10002, "userId", 10001)));
        MainActivity main = logInToMain("13800000001", "daxue123");
        studyTab(main).findViewById(R.id.ll_study_study_ranking).performClick();
        Activity ranking = Screens.next();
        assertTrue(ranking instanceof StudyRankingActivity);
        ListView list = ranking.findViewById(R.id.nslv_study_ranking);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // The account's own week place shows "--" while its total place is 1.
        assertEquals("--", text(ranking, R.id.tv_week_study_ranking));
        assertEquals("1", text(ranking, R.id.tv_week_total_ranking));
        assertEquals("李四|1|1.5h|", MeTest.row(list, 0, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud, R.id.tv_ranking_user_study_time));
        assertEquals("张三|0|0.0h|", MeTest.row(list, 1, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud, R.id.tv_ranking_user_study_time));
        // The row is built fresh from the adapter, so the click acts on the adapter's first item
        // even when no child view has been laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_ranking_user_laud).performClick();
        assertToast("您已经点过赞了");
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_ranking_user_avatar).performClick();
        assertEquals(UserInfoDetailActivity.class.getSimpleName() + " 10002", started("userId"));

        // The total tab reloads the same list in a different order, with different hours in each
        // row.
        tap(ranking, R.id.tv_study_ranking_total);
        assertTrue(Screens.await(() -> "张三|0|2.0h|".equals(MeTest.row(list, 0, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud, R.id.tv_ranking_user_study_time))));
        assertEquals("李四|0|1.6h|", MeTest.row(list, 1, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud, R.id.tv_ranking_user_study_time));
    }

    @Test
    public void aLikeOnTheRankingIsCountedOnceEvenFromAListShownBeforeIt() {
        server.table("studyDays").add(row("userId", "10002", "day", LocalDate.now().toString(), "dayMaxTime", "5400"));
        logInToMain("13800000001", "daxue123");
        ListView[] lists = new ListView[2];
        for (int i = 0; i < 2; i++) {
            ListView list = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), StudyRankingActivity.class)).findViewById(R.id.nslv_study_ranking);
            assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
            lists[i] = list;
        }
        lists[0].getAdapter().getView(0, null, lists[0]).findViewById(R.id.ll_ranking_user_laud).performClick();
        assertToast("点赞成功");
        // The first screen counts the like in its own row at once.
        assertEquals("李四|1|", MeTest.row(lists[0], 0, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud));
        Screens.pass(300);
        lists[1].getAdapter().getView(0, null, lists[1]).findViewById(R.id.ll_ranking_user_laud).performClick();
        assertToast("您已经点过赞了");
        // The second screen keeps its old count of 0 because it was not reloaded; the refusal
        // toast comes from the repeated like.
        assertEquals("李四|0|", MeTest.row(lists[1], 0, R.id.tv_ranking_user_name, R.id.tv_ranking_user_laud));
        int likes = 0;
        // Counts the stored type-5 likes that target user 10002. The two taps must leave exactly
        // one.
        for (com.google.gson.JsonElement like : server.table("likes")) {
            if (like.getAsJsonObject().get("targetId").getAsInt() == 10002 && like.getAsJsonObject().get("type").getAsInt() == 5) likes++;
        }
        assertEquals(1, likes);
    }

    @Test
    public void rankingPagesTenAtATime() {
        // Adds nine users, ids 10101 to 10109. The first page shows ten rows, and the pull-up must
        // bring the total to twelve.
        for (int i = 1; i <= 9; i++) server.table("users").add(row("userId", String.valueOf(10100 + i), "account", "1390000000" + i, "nickname", "同事" + i));
        logInToMain("13800000001", "daxue123");
        Activity ranking = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), StudyRankingActivity.class));
        ListView list = ranking.findViewById(R.id.nslv_study_ranking);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        ((StudyRankingActivity) ranking).onPullUpToRefresh(null);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 12));
        // Row 11, the last of the twelve, is the ninth added user.
        assertEquals("同事9|", MeTest.row(list, 11, R.id.tv_ranking_user_name));
    }
}
