package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.SpeakingArtActivity;
import cn.drabevio.daxue.modules.study.sutdylist.CourseStudyListActivity;
import cn.drabevio.daxue.service.audio.MediaService;
import cn.drabevio.daxue.widget.dialog.DeleteSermonKpointDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** H14-H20: the daily sermon page, a point's detail, recording audio and video, publishing, speaking-art topics and lectures. */
public class SermonTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The sermon page, as the home tab's "more" opens it. */
    private DailySermonActivity sermonPage(String account, String password) {
        MainActivity main = logInToMain(account, password);
        RecyclerView strip = main.findViewById(R.id.rv_home_sermon);
        assertTrue(Screens.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        tap(main, R.id.tv_home_sermon_more);
        Activity page = Screens.next();
        assertTrue(page instanceof DailySermonActivity);
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertTrue(Screens.await(() -> points.getAdapter() != null));
        return (DailySermonActivity) page;
    }

    /** The texts of the list's rows, each row's texts joined by "|", rows by "/". */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.append(CourseTest.texts(list.getAdapter().getView(i, null, list))).append("/");
        return texts.toString();
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? new Intent() : next;
    }

    /** Taps that view of the dialog the app shows last. */
    private static void inDialog(int id) {
        Screens.pass(300);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.pass(1500);
    }

    /** Writes that text in the box the app opened (a dialog fragment) and sends it. */
    private static void send(FragmentActivity host, String text) {
        Screens.pass(300);
        DialogFragment box = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) box.getView().findViewById(R.id.comm_et)).setText(text);
        box.getView().findViewById(R.id.comm_bt).performClick();
        Screens.pass(1500);
    }

    @Test
    public void sermonPageShowsTheMottoAndPointsAndLetsTheMasterEditDeleteAndPublish() {
        DailySermonActivity page = sermonPage("13800000001", "daxue123");
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertEquals("每天进步一点点", text(page, R.id.tv_sermon_top_word));
        assertEquals("—— 张三", text(page, R.id.tv_sermon_top_word_schoolmaster_name));
        assertEquals("(共4条）", text(page, R.id.tv_sermon_course_kpoint_count));
        assertEquals("布道第4讲：团队的力量|2024-04-01|/布道第3讲：把小事做好|2024-04-01|/布道第2讲：客户第一|2024-04-01|/布道第1讲：学习是第一生产力|2024-04-01|/",
                rows(points));
        points.performItemClick(points.getAdapter().getView(1, null, points), 1, 1);
        Intent detail = nextStarted();
        assertEquals(SermonKpiontDetailActivity.class.getName() + " 7003", detail.getComponent().getClassName() + " " + detail.getStringExtra("courseKpointId"));

        tap(page, R.id.iv_sermon_top_word_edit);
        send(page, "今天比昨天更好");
        assertEquals("今天比昨天更好", text(page, R.id.tv_sermon_top_word));
        assertEquals("今天比昨天更好", server.find("courses", "id", "701").get("simple_description").getAsString());

        points.getOnItemLongClickListener().onItemLongClick(points, null, 0, 0);
        inDialog(R.id.tv_dialog_delete_confirm);
        assertNull(server.find("kpoints", "id", "7004"));
        assertEquals(3, points.getAdapter().getCount());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(page, R.id.iv_sermon_top_word_publish);
        inDialog(R.id.tv_dialog_file_record);
        assertEquals(SpeakingArtActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(page, R.id.iv_sermon_top_word_publish);
        inDialog(R.id.tv_dialog_file_select);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " video/*", pick.getAction() + " " + pick.getType());
    }

    @Test
    public void aNonMasterSeesThePointsButNoEditPublishOrDelete() {
        DailySermonActivity page = sermonPage("13800000002", "daxue456");
        ListView points = page.findViewById(R.id.rv_daily_sermon);
        assertEquals(4, points.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.iv_sermon_top_word_publish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_sermon_top_word_edit).getVisibility());
        points.getOnItemLongClickListener().onItemLongClick(points, null, 0, 0);
        Screens.pass(300);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeleteSermonKpointDialog);
        assertTrue(server.find("kpoints", "id", "7004") != null);
    }

    private int likes(int type, int target) {
        int count = 0;
        for (JsonElement e : server.table("likes")) {
            JsonObject like = e.getAsJsonObject();
            count += like.get("type").getAsInt() == type && like.get("targetId").getAsInt() == target ? 1 : 0;
        }
        return count;
    }

    /** The point's detail as the sermon page opens it, once its messages have come. */
    private SermonKpiontDetailActivity detail(String kpointId) {
        SermonKpiontDetailActivity detail = Screens.launch(new Intent(app, SermonKpiontDetailActivity.class).putExtra("courseKpointId", kpointId));
        ListView messages = detail.findViewById(R.id.nslv_sermon_kpoint_message);
        assertTrue(Screens.await(() -> messages.getAdapter() != null));
        return detail;
    }

    private static View message(SermonKpiontDetailActivity detail, int position) {
        ListView messages = detail.findViewById(R.id.nslv_sermon_kpoint_message);
        return messages.getAdapter().getView(position, null, messages);
    }

    @Test
    public void pointDetailShowsItsMessagesTakesOneLikeCommentsDeletesOwnAndOpensItsListeners() {
        server.table("messages").add(com.google.gson.JsonParser.parseString("{\"messageId\": 30, \"userId\": 10001, \"type\": \"3\", \"content\": \"我的体会\", "
                + "\"targetId\": \"7001\", \"images\": [], \"messageCreateTime\": \"2024-03-01 08:00:00\"}"));
        logInToMain("13800000001", "daxue123");
        SermonKpiontDetailActivity detail = detail("7001");
        assertEquals("布道第1讲：学习是第一生产力|上传时间：2024-04-01 08:00:00|学习是第一生产力。", text(detail, R.id.tv_sermon_kpoint_title) + "|"
                + text(detail, R.id.tv_sermon_kpoint_upload_time) + "|" + text(detail, R.id.tv_sermon_kpoint_content));
        assertEquals("2|3条|最近在听|1人|王五", text(detail, R.id.tv_my_friend_laud_num) + "|" + text(detail, R.id.tv_sermon_kpoint_idea_num) + "|"
                + text(detail, R.id.tv_sermon_kpoint_study_type) + "|" + text(detail, R.id.tv_sermon_kpoint_study_num) + "|"
                + text(detail, R.id.tv_sermon_kpoint_look_user_name_1));
        View first = message(detail, 0);
        assertEquals("王五|学习是第一生产力，说到心坎里了。|李四|李四: 同感！|张三: 一起加油。|", text(first, R.id.tv_my_friend_user_name) + "|"
                + text(first, R.id.tv_my_friend_content) + "|" + CourseTest.texts(first.findViewById(R.id.rl_my_friend_land))
                + CourseTest.texts(first.findViewById(R.id.ll_my_friend_commend)));

        // The point is liked once: a second tap sends nothing.
        tap(detail, R.id.iv_sermon_kpoint_detail_laud);
        assertEquals("3", text(detail, R.id.tv_my_friend_laud_num));
        tap(detail, R.id.iv_sermon_kpoint_detail_laud);
        assertEquals("3|3", text(detail, R.id.tv_my_friend_laud_num) + "|" + likes(7, 7001));

        message(detail, 0).findViewById(R.id.ll_friend_message_laud).performClick();
        assertTrue(Screens.await(() -> likes(1, 7) == 2));
        assertEquals("李四  张三", text(message(detail, 0), R.id.tv_my_friend_land_name));
        message(detail, 0).findViewById(R.id.ll_friend_message_laud).performClick();
        assertTrue(Screens.await(() -> likes(1, 7) == 1));

        message(detail, 1).findViewById(R.id.ll_friend_message_commend).performClick();
        send(detail, "每天都听");
        assertEquals("张三: 每天都听|", CourseTest.texts(message(detail, 1).findViewById(R.id.ll_my_friend_commend)));
        assertEquals("每天都听", server.find("comments", "target_id", "8").get("content").getAsString());

        ViewGroup comments = message(detail, 0).findViewById(R.id.ll_my_friend_commend);
        comments.getChildAt(comments.getChildCount() - 1).performClick();
        inDialog(R.id.tv_select_delete);
        assertNull(server.find("comments", "commentId", "7"));
        assertEquals("李四: 同感！|", CourseTest.texts(message(detail, 0).findViewById(R.id.ll_my_friend_commend)));

        assertEquals(View.GONE, message(detail, 0).findViewById(R.id.iv_my_friend_delete).getVisibility());
        message(detail, 2).findViewById(R.id.iv_my_friend_delete).performClick();
        inDialog(R.id.tv_dialog_delete_confirm);
        assertNull(server.find("messages", "messageId", "30"));
        assertEquals(2, ((ListView) detail.findViewById(R.id.nslv_sermon_kpoint_message)).getAdapter().getCount());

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
        java.util.List<DataSource> asked = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 100);
        });
        logInToMain("13800000001", "daxue123");
        SermonKpiontDetailActivity detail = detail("7002");
        assertTrue(broadcast(MediaService.VIDEO_PLAY_ACTION));
        SuperPlayerView player = detail.findViewById(R.id.superVodPlayerView);
        assertTrue(Screens.await(() -> player.getPlayState() == SuperPlayerView.PLAYSTATE_PLAY));
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(asked.contains(DataSource.toDataSource(server.base + "files/media/v7002.wav")));
        assertEquals("最近在看|1人", text(detail, R.id.tv_sermon_kpoint_study_type) + "|" + text(detail, R.id.tv_sermon_kpoint_study_num));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean broadcast(String action) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return true;
        }
        return false;
    }

    /** S12 with H15's audio point: MediaService plays it, and the main screen's bar follows and drives the service. */
    @Test
    public void audioPointPlaysThroughTheServiceAndTheMainBarFollowsIt() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        MainActivity main = logInToMain("13800000001", "daxue123");
        detail("7001");
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(MediaService.class.getName())) start = shadowOf(app).getNextStartedService();
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);
        View bar = main.findViewById(R.id.rl_main_bottom_play);
        ImageView play = main.findViewById(R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> bar.getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.home_audio_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        tap(main, R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.home_audio_play_play));
        tap(main, R.id.iv_main_bottom_play_2);
        assertTrue(Screens.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.home_audio_play_pause));

        shadowOf(app).clearNextStartedActivities();
        tap(main, R.id.iv_main_bottom_play_1);
        Intent sermon = nextStarted();
        assertEquals(SermonKpiontDetailActivity.class.getName() + " 7001 701", sermon.getComponent().getClassName() + " "
                + sermon.getStringExtra("courseKpointId") + " " + sermon.getStringExtra("courseId"));

        // The service stops itself, and the system then ends it.
        Screens.pass(300);
        main.findViewById(R.id.iv_main_bottom_play_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        Screens.pass(1500);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
