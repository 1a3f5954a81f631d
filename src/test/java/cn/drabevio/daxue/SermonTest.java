/*
 * Robolectric tests that drive the sermon screens end to end, using the server object inherited
 * from AppTest and checking both the screens and the server's tables afterwards. Most tests log in
 * first, then reach a screen through the app's own navigation (sermonPage, tapping rows) or by
 * launching it with the extra the app would pass. The private helpers read list rows by binding
 * fresh adapter views and read the queue of started activities, where each read consumes one
 * entry. They also feed the microphone and media player through Robolectric shadows, which are set
 * up before the screen that uses them is launched.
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
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.audio.RecordingAudioActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.publish.PublishSermonActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.video.RecordingVideoActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.SpeakingArtActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.detail.SpeakingArtDetailActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.list.SpeakingArtListActivity;
import cn.drabevio.daxue.modules.study.sutdylist.CourseStudyListActivity;
import cn.drabevio.daxue.service.audio.MediaService;
import cn.drabevio.daxue.widget.dialog.DeleteSermonKpointDialog;
import cn.drabevio.daxue.widget.dialog.FileUploadDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.liteav.demo.play.SuperPlayerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** H14-H20: the daily sermon page, a point's detail, recording audio and video, publishing, speaking-art topics and lectures. */
public class SermonTest extends AppTest {

    /**
     * The Robolectric application, used for shadow queries (started activities, services,
     * broadcasts), permission grants and building intents; the helpers that read the
     * started-activity queue read it from here, so calls within one test share that queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The sermon page, as the home tab's "more" opens it. */
    private DailySermonActivity sermonPage(String account, String password) {
        MainActivity main = logInToMain(account, password);
        RecyclerView strip = main.findViewById(R.id.rv_home_sermon);
        // Waits until the home sermon strip has rows before tapping its 'more' link, so the tap
        // happens after the home data has arrived.
        assertTrue(Screens.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        tap(main, R.id.tv_home_sermon_more);
        // Screens.next() yields the activity the tap started; the instanceof check fails early if
        // the link opened something else.
        Activity page = Screens.next();
        assertTrue(page instanceof DailySermonActivity);
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        // Callers read rows straight from this list, so it is returned only once its adapter has
        // been set.
        assertTrue(Screens.await(() -> points.getAdapter() != null));
        return (DailySermonActivity) page;
    }

    /** The texts of the list's rows, each row's texts joined by "|", rows by "/". */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Each row is rendered through getView with no recycled view, so its text comes from the
        // adapter's data whatever is laid out on screen; every row, the last included, is followed
        // by '/', and an empty adapter yields an empty string. Example: rows with texts (a, b) and
        // (c) give 'a|b|/c|/', as the expected strings show each text ending in '|'.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.append(CourseTest.texts(list.getAdapter().getView(i, null, list))).append("/");
        return texts.toString();
    }

    /**
     * Pops the next activity start recorded by the application's shadow, so successive calls walk
     * the starts in order; when none is queued it returns a new empty Intent, never null.
     */
    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? new Intent() : next;
    }
    /** Writes that text in the box the app opened (a dialog fragment) and sends it. */
    private static void send(FragmentActivity host, String text) {
        // The 300 ms pause lets the dialog fragment be added and laid out; the lookup by the
        // 'commentDialog' tag and the casts below expect it to be there.
        Screens.pass(300);
        DialogFragment box = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) box.getView().findViewById(R.id.comm_et)).setText(text);
        box.getView().findViewById(R.id.comm_bt).performClick();
        // Gives the send's request and the screen's refresh 1.5 s before callers assert on the
        // result.
        Screens.pass(1500);
    }

    @Test
    public void sermonPageShowsTheMottoAndPointsAndLetsTheMasterEditDeleteAndPublish() {
        DailySermonActivity page = sermonPage("13800000001", "daxue123");
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertEquals("每天进步一点点", text(page, R.id.tv_sermon_top_word));
        assertEquals("—— 张三", text(page, R.id.tv_sermon_top_word_schoolmaster_name));
        // the title bar, transparent over the header, lies on the header's dark colour
        View backdrop = (View) page.findViewById(R.id.rl_top_title_layout).getParent();
        // The title bar's parent must carry the same ColorDrawable colour as the header layout;
        // both casts expect plain colour backgrounds.
        assertEquals(((ColorDrawable) page.findViewById(R.id.rl_sermon_top_layout).getBackground()).getColor(), ((ColorDrawable) backdrop.getBackground()).getColor());
        assertEquals("(共4条）", text(page, R.id.tv_sermon_course_kpoint_count));
        // Rows run newest first: the fourth lecture heads the list, so positions 0 to 3 hold
        // points 7004 down to 7001.
        assertEquals("布道第4讲：团队的力量|2024-04-01|/布道第3讲：把小事做好|2024-04-01|/布道第2讲：客户第一|2024-04-01|/布道第1讲：学习是第一生产力|2024-04-01|/",
                rows(points));
        // Clicking position 1, the third lecture, must open the detail with courseKpointId 7003.
        points.performItemClick(points.getAdapter().getView(1, null, points), 1, 1);
        assertEquals(SermonKpiontDetailActivity.class.getName() + " 7003", started("courseKpointId"));

        tap(page, R.id.iv_sermon_top_word_edit);
        // The edit icon opens the same comment-style box; sending updates the motto on screen and
        // in course 701's simple_description on the server.
        send(page, "今天比昨天更好");
        assertEquals("今天比昨天更好", text(page, R.id.tv_sermon_top_word));
        assertEquals("今天比昨天更好", server.find("courses", "id", "701").get("simple_description").getAsString());

        // The listener is called directly with position 0, the newest point, and a null view; for
        // the master this opens the delete dialog, and confirming it removes point 7004 on the
        // server and leaves 3 rows.
        points.getOnItemLongClickListener().onItemLongClick(points, null, 0, 0);
        inDialog(R.id.tv_dialog_delete_confirm);
        assertNull(server.find("kpoints", "id", "7004"));
        assertEquals(3, points.getAdapter().getCount());

        // Granted before publishing, so the record and select choices run as for a user who has
        // already allowed the microphone, camera and storage.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(page, R.id.iv_sermon_top_word_publish);
        // Choosing to record starts the speaking-art topics screen, which nextStarted pops.
        inDialog(R.id.tv_dialog_file_record);
        assertEquals(SpeakingArtActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(page, R.id.iv_sermon_top_word_publish);
        inDialog(R.id.tv_dialog_file_select);
        // Choosing an existing file starts a picker for a result, so it is read from the
        // activity's for-result queue, not the application's start queue.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " video/*", pick.getAction() + " " + pick.getType());

        // The motto box open when the system re-creates the page (another setting, or the app restored) closes.
        ActivityController<DailySermonActivity> again = Robolectric.buildActivity(DailySermonActivity.class, page.getIntent()).setup();
        // Waits for the edit icon to be visible before tapping it, since it is hidden from
        // non-masters (see the next test).
        assertTrue(Screens.await(() -> again.get().findViewById(R.id.iv_sermon_top_word_edit).getVisibility() == View.VISIBLE));
        tap(again.get(), R.id.iv_sermon_top_word_edit);
        Screens.pass(300);
        // recreate() destroys and rebuilds the activity as a configuration change would; the open
        // box must not come back in the rebuilt fragment manager.
        again.recreate();
        Screens.pass(300);
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("commentDialog"));
    }

    @Test
    public void aNonMasterSeesThePointsButNoEditPublishOrDelete() {
        // The second account is not the master: the same four points show, but the publish and
        // edit icons are gone and a long press opens no delete dialog.
        DailySermonActivity page = sermonPage("13800000002", "daxue456");
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertEquals(4, points.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.iv_sermon_top_word_publish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_sermon_top_word_edit).getVisibility());
        // Same direct long-press call as the master test; the 300 ms pause gives any dialog time
        // to appear before checking that none is the delete dialog and that point 7004 is still on
        // the server.
        points.getOnItemLongClickListener().onItemLongClick(points, null, 0, 0);
        Screens.pass(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteSermonKpointDialog);
        assertTrue(server.find("kpoints", "id", "7004") != null);
    }
    /** The point's detail as the sermon page opens it, once its messages have come. */
    private SermonKpiontDetailActivity detail(String kpointId) {
        // Launched directly with the courseKpointId extra the sermon page passes; the message
        // list's adapter is set once the messages arrive.
        SermonKpiontDetailActivity detail = Screens.launch(new Intent(app, SermonKpiontDetailActivity.class).putExtra("courseKpointId", kpointId));
        ListView messages = detail.findViewById(R.id.nslv_sermon_kpoint_message);
        assertTrue(Screens.await(() -> messages.getAdapter() != null));
        return detail;
    }

    private static View message(SermonKpiontDetailActivity detail, int position) {
        ListView messages = detail.findViewById(R.id.nslv_sermon_kpoint_message);
        // A fresh view is bound on each call, so callers fetch again after any change instead of
        // keeping an old view; positions follow the adapter's order.
        return messages.getAdapter().getView(position, null, messages);
    }

    @Test
    public void pointDetailShowsItsMessagesTakesOneLikeCommentsDeletesOwnAndOpensItsListeners() {
        // Adds message 30 on point 7001 by user 10001, the account logged in below, so it is the
        // user's own message; it sits at position 2 and is the one deleted at the end.
        server.table("messages").add(JsonParser.parseString("{\"messageId\": 30, \"userId\": 10001, \"type\": \"3\", \"content\": \"我的体会\", "
                + "\"targetId\": \"7001\", \"images\": [], \"messageCreateTime\": \"2024-03-01 08:00:00\"}"));
        logInToMain("13800000001", "daxue123");
        SermonKpiontDetailActivity detail = detail("7001");
        // Title, upload time and content are read as one joined string, so a single mismatch shows
        // all three.
        assertEquals("布道第1讲：学习是第一生产力|上传时间：2024-04-01 08:00:00|学习是第一生产力。", text(detail, R.id.tv_sermon_kpoint_title) + "|"
                + text(detail, R.id.tv_sermon_kpoint_upload_time) + "|" + text(detail, R.id.tv_sermon_kpoint_content));
        // Like count, idea count, study-type label, listener count and the first listener's name,
        // joined the same way.
        assertEquals("2|3条|最近在听|1人|王五", text(detail, R.id.tv_my_friend_laud_num) + "|" + text(detail, R.id.tv_sermon_kpoint_idea_num) + "|"
                + text(detail, R.id.tv_sermon_kpoint_study_type) + "|" + text(detail, R.id.tv_sermon_kpoint_study_num) + "|"
                + text(detail, R.id.tv_sermon_kpoint_look_user_name_1));
        View first = message(detail, 0);
        // The first message's author, text, the names that liked it and its two comments, each
        // comment shown as 'name: text'.
        assertEquals("王五|学习是第一生产力，说到心坎里了。|李四|李四: 同感！|张三: 一起加油。|", text(first, R.id.tv_my_friend_user_name) + "|"
                + text(first, R.id.tv_my_friend_content) + "|" + CourseTest.texts(first.findViewById(R.id.rl_my_friend_land))
                + CourseTest.texts(first.findViewById(R.id.ll_my_friend_commend)));

        // The point is liked once: a second tap sends nothing.
        tap(detail, R.id.iv_sermon_kpoint_detail_laud);
        // One tap raises the point's like count from 2 to 3.
        assertEquals("3", text(detail, R.id.tv_my_friend_laud_num));
        tap(detail, R.id.iv_sermon_kpoint_detail_laud);
        // A second tap changes neither the shown count nor the server's like count for point 7001,
        // which stays 3.
        assertEquals("3|3", text(detail, R.id.tv_my_friend_laud_num) + "|" + likes(7, 7001));

        // Liking message 7 adds the logged-in user's like: the server count goes from 1 to 2 and
        // both likers' names show.
        message(detail, 0).findViewById(R.id.ll_friend_message_laud).performClick();
        // The lambda calls message() on each poll because the adapter rebinds with the new data.
        assertTrue(Screens.await(() -> likes(1, 7) == 2 && text(message(detail, 0), R.id.tv_my_friend_land_name).equals("李四  张三")));
        // A second click on the same message takes the like back, so its count returns to 1.
        message(detail, 0).findViewById(R.id.ll_friend_message_laud).performClick();
        assertTrue(Screens.await(() -> likes(1, 7) == 1));

        // Commenting on the second message opens the same 'commentDialog' box; the new comment
        // shows as 'name: text' and is stored against target 8.
        message(detail, 1).findViewById(R.id.ll_friend_message_commend).performClick();
        send(detail, "每天都听");
        assertEquals("张三: 每天都听|", CourseTest.texts(message(detail, 1).findViewById(R.id.ll_my_friend_commend)));
        assertEquals("每天都听", server.find("comments", "target_id", "8").get("content").getAsString());

        ViewGroup comments = message(detail, 0).findViewById(R.id.ll_my_friend_commend);
        // The last comment under the first message is the user's own; clicking it offers a delete
        // choice, and confirming removes comment 7 from the server and from the row.
        comments.getChildAt(comments.getChildCount() - 1).performClick();
        inDialog(R.id.tv_select_delete);
        assertNull(server.find("comments", "commentId", "7"));
        assertEquals("李四: 同感！|", CourseTest.texts(message(detail, 0).findViewById(R.id.ll_my_friend_commend)));

        // The delete icon is hidden on another user's message and works on the user's own message
        // 30 at position 2; confirming leaves 2 messages.
        assertEquals(View.GONE, message(detail, 0).findViewById(R.id.iv_my_friend_delete).getVisibility());
        message(detail, 2).findViewById(R.id.iv_my_friend_delete).performClick();
        inDialog(R.id.tv_dialog_delete_confirm);
        assertNull(server.find("messages", "messageId", "30"));
        assertEquals(2, ((ListView) detail.findViewById(R.id.nslv_sermon_kpoint_message)).getAdapter().getCount());

        // The listeners link opens the study-list screen under the same 'recently listening'
        // title, with the listener named on the detail in its first row.
        tap(detail, R.id.ll_sermon_kpoint_look);
        Activity listeners = Screens.next();
        assertTrue(listeners instanceof CourseStudyListActivity);
        ListView list = listeners.findViewById(R.id.nslv_course_study_list);
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        assertEquals("最近在听", text(listeners, R.id.tv_top_title));
        assertTrue(rows(list).startsWith("王五|"));
    }

    @Test
    public void videoPointPlaysItsAddressInThePlayerAndPausesTheAudio() {
        // Every data source the media player shadow is asked about is recorded, and each is
        // answered with a 60 000 ms clip that is prepared after 100 ms, so playback can start.
        java.util.List<DataSource> asked = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 100);
        });
        logInToMain("13800000001", "daxue123");
        SermonKpiontDetailActivity detail = detail("7002");
        // Opening a video point sends MediaService.VIDEO_PLAY_ACTION; the broadcast is only
        // checked as sent.
        assertTrue(broadcast(MediaService.VIDEO_PLAY_ACTION));
        SuperPlayerView player = detail.findViewById(R.id.superVodPlayerView);
        // Waits for the player to report PLAYSTATE_PLAY, which follows the clip's preparation set
        // up above.
        assertTrue(Screens.await(() -> player.getPlayState() == SuperPlayerView.PLAYSTATE_PLAY));
        assertEquals(View.VISIBLE, player.getVisibility());
        // The played address is the server base plus files/media/v7002.wav, compared as a
        // DataSource built from the same string.
        assertTrue(asked.contains(DataSource.toDataSource(server.base + "files/media/v7002.wav")));
        // A video point labels its audience 'recently watching' instead of the audio point's
        // label, with one viewer.
        assertEquals("最近在看|1人", text(detail, R.id.tv_sermon_kpoint_study_type) + "|" + text(detail, R.id.tv_sermon_kpoint_study_num));
    }
    private boolean broadcast(String action) {
        // Scans every broadcast sent so far without consuming any, so their order and any earlier
        // broadcasts do not matter.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return true;
        }
        return false;
    }

    /** S12 with H15's audio point: MediaService plays it, and the main screen's bar follows and drives the service. */
    @Test
    public void audioPointPlaysThroughTheServiceAndTheMainBarFollowsIt() {
        // Same media answer as the video test, for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        MainActivity main = logInToMain("13800000001", "daxue123");
        detail("7001");
        // Robolectric only records service starts; other services started since login are skipped
        // until the MediaService start.
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(MediaService.class.getName())) start = shadowOf(app).getNextStartedService();
        // The service is then created and given that intent by hand (flags 0, start id 1), so its
        // start handling runs with the detail page's intent.
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);
        View bar = main.findViewById(R.id.rl_main_bottom_play);
        ImageView play = main.findViewById(R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> bar.getVisibility() == View.VISIBLE));
        // While playing, the bar's button shows the pause image; getCreatedFromResId tells which
        // drawable resource the image was made from.
        assertEquals(R.drawable.home_audio_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Each tap flips the button between the play and pause images, driving the service both
        // ways.
        tap(main, R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.home_audio_play_play));
        tap(main, R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.home_audio_play_pause));

        // Earlier starts are cleared so that nextStarted reads only what the bar's first button
        // opens.
        shadowOf(app).clearNextStartedActivities();
        tap(main, R.id.iv_main_bottom_play_1);
        Intent sermon = nextStarted();
        // The bar reopens the detail of point 7001 together with its course 701.
        assertEquals(SermonKpiontDetailActivity.class.getName() + " 7001 701", sermon.getComponent().getClassName() + " "
                + sermon.getStringExtra("courseKpointId") + " " + sermon.getStringExtra("courseId"));

        // The service stops itself, and the system then ends it.
        Screens.pass(300);
        // Cancel is clicked after a 300 ms pause; idling the main looper runs the work it posts,
        // after which the service's shadow must report stopSelf.
        main.findViewById(R.id.iv_main_bottom_play_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Robolectric does not end a self-stopped service, so destroy() plays the system's part;
        // 1.5 s later the bar is hidden.
        service.destroy();
        Screens.pass(1500);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void speakingArtTopicsOpenTheirPagedLecturesAndALecturesTextWithItsRecordButtons() {
        logInToMain("13800000001", "daxue123");
        // Launched directly after login; the grid lists three topics, each cell giving a topic's
        // name and description.
        Activity topics = Screens.launch(new Intent(app, SpeakingArtActivity.class));
        RecyclerView grid = topics.findViewById(R.id.rv_speaking_art);
        assertTrue(Screens.await(() -> grid.getAdapter() != null));
        assertEquals("开场|开场白话术|/激励|团队激励话术|/销售|客户沟通话术|/", cells(grid));
        // The first topic opens its lecture list, titled with the topic's name, whose first page
        // holds 10 lectures.
        FriendTest.row(grid, 0).performClick();
        Activity lectures = Screens.next();
        assertTrue(lectures instanceof SpeakingArtListActivity);
        assertEquals("开场", text(lectures, R.id.tv_top_title));
        RecyclerView list = lectures.findViewById(R.id.rv_daily_sermon);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        ((SpeakingArtListActivity) lectures).onPullUpToRefresh(null);
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 11));
        assertTrue(cells(list).startsWith("开场白第1讲|开场的第1种方法|/开场白第2讲|"));
        // From the list, the record buttons open the audio and video recorders with no kpointId,
        // which started() prints as 'null'.
        tap(lectures, R.id.ll_sermon_recording_audio);
        assertEquals(RecordingAudioActivity.class.getName() + " null", started("kpointId"));
        tap(lectures, R.id.ll_sermon_recording_video);
        assertEquals(RecordingVideoActivity.class.getName() + " null", started("kpointId"));

        // Row 10 is the eleventh lecture, id 911; its detail title appears after loading.
        FriendTest.row(list, 10).performClick();
        Activity lecture = Screens.next();
        assertTrue(lecture instanceof SpeakingArtDetailActivity);
        assertTrue(Screens.await(() -> "开场白第11讲".equals(text(lecture, R.id.tv_top_title))));
        // The layout holds the library's WebView wrapper; getView() is cast to the platform
        // WebView, whose shadow records the last loadDataWithBaseURL call, here the lecture's
        // HTML.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) lecture.findViewById(R.id.wv_course_chapter_word)).getView();
        assertEquals("<p>各位同事，早上好！这是开场白第11讲的讲稿。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        tap(lecture, R.id.ll_sermon_recording_audio);
        // From a lecture, both record buttons carry its id 911.
        assertEquals(RecordingAudioActivity.class.getName() + " 911", started("kpointId"));
        tap(lecture, R.id.ll_sermon_recording_video);
        assertEquals(RecordingVideoActivity.class.getName() + " 911", started("kpointId"));
    }

    /** Each row's texts, rows joined by "/". */
    private static String cells(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        // Like rows() but for a RecyclerView, with FriendTest.row supplying each row's view; three
        // topics give three '/'-ended segments.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.append(CourseTest.texts(FriendTest.row(list, i))).append("/");
        return texts.toString();
    }

    private static String started(String extra) {
        Intent next = nextStarted();
        // Prints the started class and the named extra, where a missing extra concatenates as
        // 'null'; like nextStarted, it consumes the start.
        return next.getComponent().getClassName() + " " + next.getStringExtra(extra);
    }

    /** The device's microphone: it hears a tone, delivering its bytes as they are spoken (16 kHz, 16 bit). */
    private static void microphone() {
        // Set before the recording screen is launched, so the app's AudioRecord reads are served
        // here.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // At 16 000 samples/s of 2 bytes, 32 bytes make one millisecond, so sleeping
                    // sizeInBytes / 32 ms paces reads like a live microphone: a 3 200-byte read
                    // waits 100 ms.
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes and leaves the buffer untouched.
                    return 0;
                }
                // Fills whole 16-bit samples little-endian (low byte first); an odd last byte is
                // left as it was.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    // A sine of amplitude 8 000 out of 32 767, stepped by byte index i / 10, so
                    // every buffer starts at phase 0.
                    short sample = (short) (8000 * Math.sin(i / 10.0));
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                // Reports the whole request as read.
                return sizeInBytes;
            }
        });
    }

    /** The audio recording screen as a lecture opens it, once the lecture has come. */
    private RecordingAudioActivity recording() {
        // Microphone and permission are set up before launch; the recorder then loads lecture 902,
        // whose title is the second lecture.
        microphone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingAudioActivity recording = Screens.launch(new Intent(app, RecordingAudioActivity.class).putExtra("kpointId", "902"));
        assertTrue(Screens.await(() -> "开场白第2讲".equals(text(recording, R.id.tv_top_title))));
        return recording;
    }

    private static long size(String path) {
        // File.length gives 0 while the file does not exist yet.
        return new File(path).length();
    }

    @Test
    public void recordingAudioShowsTheLectureAndWritesTheMicrophoneIntoTheAppsFile() throws Exception {
        logInToMain("13800000001", "daxue123");
        RecordingAudioActivity recording = recording();
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) recording.findViewById(R.id.wv_course_chapter_word)).getView();
        assertEquals("<p>各位同事，早上好！这是开场白第2讲的讲稿。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("新录音", text(recording, R.id.tv_sermon_recommend_state));
        // The recorder's output path under the app's external files directory.
        String file = recording.getExternalFilesDir(null) + "/qydx/data/audio_sermon_recordding.mp3";
        // Nothing recorded yet: finishing opens nothing.
        shadowOf(app).clearNextStartedActivities();
        tap(recording, R.id.tv_recording_finish);
        assertFalse(Screens.started());

        tap(recording, R.id.iv_recording_start_pause);
        assertEquals("录制中", text(recording, R.id.tv_sermon_recommend_state));
        // 16 000 bytes is half a second of audio at 32 000 bytes/s.
        assertTrue(Screens.await(() -> size(file) > 16000));
        tap(recording, R.id.iv_recording_start_pause);
        assertEquals("暂停", text(recording, R.id.tv_sermon_recommend_state));
        // After pausing, 300 ms lets in-flight writes land; the size must then stay the same for a
        // further second.
        Screens.pass(300);
        long paused = size(file);
        Screens.pass(1000);
        assertEquals(paused, size(file));
        tap(recording, R.id.iv_recording_start_pause);
        // Resuming grows the same file past its paused size.
        assertTrue(Screens.await(() -> size(file) > paused));

        // Re-recording asks first, then starts over in the same file.
        tap(recording, R.id.tv_recording_cancle);
        // Re-recording asks first; confirming resets the state label to a new recording.
        inDialog(R.id.tv_dialog_delete_confirm);
        assertEquals("新录音", text(recording, R.id.tv_sermon_recommend_state));
        tap(recording, R.id.iv_recording_start_pause);
        Screens.pass(1000);
        tap(recording, R.id.tv_recording_finish);
        // Finish opens the publish screen with the file's path in mVideoPath.
        assertEquals(PublishSermonActivity.class.getName() + " " + file, started("mVideoPath"));
        Screens.pass(300);
        // Read after 300 ms so the finish has written the file; it must begin with a RIFF header.
        byte[] wav = Files.readAllBytes(new File(file).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // The last take lasted about 1 s, so the file must exceed half a second (16 000 bytes) yet
        // stay below the paused size plus 2 s at 32 000 bytes/s.
        assertTrue(wav.length > 16000 && wav.length < paused + 64000);
    }

    @Test
    public void recordingVideoThroughTheCameraOpensThePublishScreenWithItsMp4() {
        logInToMain("13800000001", "daxue123");
        // Launched directly for lecture 901; like video playback, it sends VIDEO_PLAY_ACTION.
        RecordingVideoActivity recording = Screens.launch(new Intent(app, RecordingVideoActivity.class).putExtra("kpointId", "901"));
        assertTrue(broadcast(MediaService.VIDEO_PLAY_ACTION));
        // The window shows the preview's surface.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) recording.findViewById(R.id.sv_recording_video)).getFakeSurfaceHolder();
        // The fake holder only stores callbacks, so each registered callback's surfaceCreated is
        // called by hand.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        // Finish is disabled before anything has been recorded.
        assertFalse(recording.findViewById(R.id.tv_recording_finish).isEnabled());

        tap(recording, R.id.tv_recording_start_stop);
        // Start relabels the button to stop; after 2 s the timer has left 00:00:00.
        assertEquals("停止", text(recording, R.id.tv_recording_start_stop));
        Screens.pass(2000);
        assertFalse(text(recording, R.id.tv_recording_video_time).equals("00:00:00"));
        tap(recording, R.id.tv_recording_start_stop);
        // Stopping relabels it to restart, and finish then opens the publish screen with the mp4
        // path.
        assertEquals("重新开始", text(recording, R.id.tv_recording_start_stop));
        tap(recording, R.id.tv_recording_finish);
        assertEquals(PublishSermonActivity.class.getName() + " " + recording.getExternalFilesDir(null) + "/qydx/data/video_sermon_recording.mp4",
                started("mVideoPath"));
    }

    @Test
    public void aRecordedSermonIsUploadedAndItsPointHeadsTheSermonPage() throws Exception {
        logInToMain("13800000001", "daxue123");
        RecordingAudioActivity recording = recording();
        tap(recording, R.id.iv_recording_start_pause);
        Screens.pass(1000);
        // One second is recorded from the helper's microphone and finished, which opens the
        // publish screen.
        tap(recording, R.id.tv_recording_finish);
        Activity publish = Screens.next();
        assertTrue(publish instanceof PublishSermonActivity);
        // An audio path shows the audio type icon.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_sermon_publish_type_audio).getVisibility());
        // The recorded bytes are read before publishing so the uploaded copy can be compared byte
        // for byte.
        byte[] recorded = Files.readAllBytes(new File(recording.getExternalFilesDir(null) + "/qydx/data/audio_sermon_recordding.mp3").toPath());
        type(publish, R.id.et_sermon_publish_kpoint_name, "我的第一讲");
        // The '%' in the description checks that the text reaches the server unchanged.
        type(publish, R.id.et_sermon_publish_kpoint_content, "讲给新同事听 100%");
        tap(publish, R.id.tv_sermon_audio_publish);
        // Publishing ends in the upload dialog, and the button then reads upload complete.
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof FileUploadDialog));
        assertEquals("上传完成", text(publish, R.id.tv_sermon_audio_publish));

        JsonObject point = server.find("kpoints", "title", "我的第一讲");
        // The new point belongs to course 701 with type 3, and the description is stored as
        // ai_asr_content.
        assertEquals("701|3|讲给新同事听 100%", point.get("course_id") + "|" + point.get("type") + "|" + point.get("ai_asr_content").getAsString());
        // The file the server stored under audio_url is fetched back over HTTP and must equal the
        // recorded bytes.
        try (InputStream in = new URL(server.base + "files/" + point.get("audio_url").getAsString()).openStream()) {
            assertArrayEquals(recorded, in.readAllBytes());
        }
        assertEquals("音频资料已上传至校长布道\n请到校长布道查看", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.updata_info)).getText().toString());
        // The dialog's cancel opens the sermon page for course 701, and its view button opens the
        // new point's detail; point.get("id") prints as the server stored it.
        inDialog(R.id.tv_dialog_upload_cancle);
        assertEquals(DailySermonActivity.class.getName() + " 701", started("courseId"));
        inDialog(R.id.tv_dialog_upload_look);
        assertEquals(SermonKpiontDetailActivity.class.getName() + " " + point.get("id"), started("courseKpointId"));

        // A fresh sermon page lists the new point first and counts 5.
        DailySermonActivity page = Screens.launch(new Intent(app, DailySermonActivity.class).putExtra("courseId", "701"));
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertTrue(Screens.await(() -> points.getAdapter() != null));
        assertTrue(rows(points).startsWith("我的第一讲|"));
        assertEquals("(共5条）", text(page, R.id.tv_sermon_course_kpoint_count));
    }

    @Test
    public void publishingNeedsATitleAndTheCloudRefusesAFileThatIsNoMedia() throws Exception {
        logInToMain("13800000001", "daxue123");
        // A file picked from the gallery, named as a video but none.
        File notes = new File(app.getExternalCacheDir(), "notes.mp4");
        // Text bytes under a video name, so the upload has no media to send.
        Files.write(notes.toPath(), "这不是视频".getBytes(StandardCharsets.UTF_8));
        // Launched directly with the path a gallery pick would pass.
        Activity publish = Screens.launch(new Intent(app, PublishSermonActivity.class).putExtra("mVideoPath", notes.getPath()));

        // Without a title, publishing only shows a toast and requests no upload signature.
        tap(publish, R.id.tv_sermon_audio_publish);
        assertToast("请先输入主题名称");
        assertEquals(0, server.table("uploadSignatures").size());

        type(publish, R.id.et_sermon_publish_kpoint_name, "笔记");
        tap(publish, R.id.tv_sermon_audio_publish);
        // With a title the upload runs and the button reads upload failed; 500 ms later
        // sermonUploads is empty, no point was created and no upload dialog is showing.
        assertTrue(Screens.await(() -> text(publish, R.id.tv_sermon_audio_publish).equals("上传失败")));
        Screens.pass(500);
        assertEquals(0, server.table("sermonUploads").size());
        assertNull(server.find("kpoints", "title", "笔记"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FileUploadDialog);
    }
}
