/*
 * Robolectric tests that log in, open the course player for course 101 through Screens, and check
 * what reaches the server's tables ("kpointStudy", "favorites"). They also check which activities,
 * dialogs and services the player starts. Before each test, mediaOfAMinute sets a fixed length for
 * every media file, so playback times are predictable. The audio test builds MediaService itself
 * from the intent the player started, because Robolectric only records started services and does
 * not run them. Screens.pass moves time forward, and Screens.await polls until background work has
 * reported.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.modules.friend.courseIdea.CourseIdeaActivity;
import cn.drabevio.daxue.modules.study.download.CourseDownloadActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.modules.study.word.CourseChapterWordActivity;
import cn.drabevio.daxue.service.audio.MediaService;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** C6, C7, C12: the course player, the chapter text and the background audio service. */
public class PlayerTest extends AppTest {

    /**
     * The Robolectric application; shadowOf(app) holds the queues of started activities and
     * services that nextStarted and the audio test read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media player takes the served files as clips of a minute, chapter 1002's of 15 s (its decoder is a shadow here). */
    @Before
    public void mediaOfAMinute() {
        // MediaInfo takes a duration and a preparation delay in ms, so each file prepares after
        // 100 ms. Only the data source built from chapter 1002's file URL gets 15000 ms; every
        // other source gets 60000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(DataSource.toDataSource(server.base + "files/media/a1002.wav")) ? 15000 : 60000, 100));
    }

    /**
     * Logs in first, since the player needs a session, then launches the player. Waiting for the
     * chapter list's adapter means the course details have arrived; if they don't come within ten
     * seconds, the assertion fails.
     */
    private CourseVideoPlayActivity player(String courseId) {
        logInToMain("13800000001", "daxue123");
        CourseVideoPlayActivity player = Screens.launch(new Intent(app, CourseVideoPlayActivity.class).putExtra("courseId", courseId));
        ListView chapters = player.findViewById(R.id.nslv_course_chapter);
        assertTrue(Screens.await(() -> chapters.getAdapter() != null));
        return player;
    }

    /**
     * Returns the first "kpointStudy" row for user 10001 and the given chapter, or null if none
     * matches. Both fields are compared as strings, so numeric and string JSON values match alike.
     */
    private JsonObject study(String kpointId) {
        for (com.google.gson.JsonElement e : server.table("kpointStudy")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("userId").getAsString().equals("10001") && s.get("kpoint_id").getAsString().equals(kpointId)) return s;
        }
        return null;
    }

    /**
     * Pops the next started-activity intent. When none was started, it returns an empty Intent,
     * whose component is null.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? new Intent() : next;
    }

    @Test
    public void videoChapterResumesAtTheStoredSecondAndItsProgressIsStored() {
        CourseVideoPlayActivity player = player("101");
        assertEquals("高效团队管理", text(player, R.id.tv_course_name));
        assertEquals("王明", text(player, R.id.tv_course_teacher_name));
        assertEquals("章节3", text(player, R.id.tv_course_chapter_num));
        String chapters = CourseTest.texts(player.findViewById(R.id.nslv_course_chapter));
        // Each row adds its title, its progress and "文稿" to the "|"-joined text.
        assertTrue(chapters, chapters.startsWith("第1章 高效团队管理|66%|文稿|第2章 高效团队管理|0%|文稿|"));

        tap(player, R.id.iv_course_play);
        // Seeded at second 20 of chapter 1: it goes on from there, and every tenth second reaches the server.
        Screens.pass(12000);
        // Resuming at second 20 and playing for 12 s reaches about second 32, so the report at
        // second 30 is the last one stored.
        assertTrue(Screens.await(() -> study("1001").get("paly_progress_last").getAsInt() == 30));
        assertTrue(CourseTest.texts(player.findViewById(R.id.nslv_course_chapter)).startsWith("第1章 高效团队管理|播放中|"));
        // Leaving the screen stores the second it left at.
        Screens.leave();
        // The stored second must be past 30 but below 36. That allows for the short polling time
        // between the 12 s pass and the leave.
        assertTrue(Screens.await(() -> study("1001").get("paly_progress_last").getAsInt() > 30));
        assertTrue(study("1001").get("paly_progress_last").getAsInt() < 36);
        assertTrue(study("1001").get("play_progress_max").getAsInt() >= 40);
    }

    @Test
    public void favouriteGoesOnAndOffInTheStore() {
        CourseVideoPlayActivity player = player("101");
        tap(player, R.id.ll_course_collect);
        assertToast("课程收藏成功");
        // Favoriting adds a second row, at index 1, holding course 101; the second tap removes
        // that row again.
        assertEquals(2, server.table("favorites").size());
        assertEquals(101, server.table("favorites").get(1).getAsJsonObject().get("courseId").getAsInt());
        tap(player, R.id.ll_course_collect);
        assertToast("取消课程收藏");
        assertEquals(1, server.table("favorites").size());
    }

    @Test
    public void entriesOpenDownloadShareCommentAndChapterText() {
        CourseVideoPlayActivity player = player("101");
        tap(player, R.id.ll_course_download);
        Intent next = nextStarted();
        assertEquals(CourseDownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("courseId"));
        tap(player, R.id.ll_course_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog is dismissed so it is not left open during the following taps.
        ShadowDialog.getLatestDialog().dismiss();
        tap(player, R.id.tv_course_comment);
        next = nextStarted();
        assertEquals(CourseIdeaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("type"));
        assertEquals("高效团队管理", next.getStringExtra("targetName"));

        ListView chapters = player.findViewById(R.id.nslv_course_chapter);
        // Builds the second chapter's row through the adapter and clicks its text icon, so the
        // text screen opens for chapter 2.
        chapters.getAdapter().getView(1, null, chapters).findViewById(R.id.iv_course_kpoint_word).performClick();
        // Waits for the started activity and launches it, which pauses the player.
        Activity word = Screens.next();
        assertTrue(word instanceof CourseChapterWordActivity);
        assertTrue(Screens.await(() -> text(word, R.id.tv_top_title).equals("高效团队管理")));
        assertEquals("第2章 高效团队管理", text(word, R.id.tv_course_chapter_title));
        assertEquals("讲师： 王明", text(word, R.id.tv_course_chapter_teacher));
    }

    @Test
    public void audioGoesToTheServiceResumesAnswersItsControlsAndGoesOnToTheNextChapter() {
        CourseVideoPlayActivity player = player("101");
        tap(player, R.id.iv_course_play);
        Screens.pass(500);
        tap(player, R.id.iv_top_title_audio);
        Intent start = shadowOf(app).getNextStartedService();
        // Skips any other services the app started, up to the MediaService intent.
        while (start.getComponent() == null || !start.getComponent().getClassName().equals(MediaService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(0, start.getIntExtra("currentPlayItemPosition", -1));
        assertEquals(101, ((CourseDetailBean) start.getSerializableExtra("courseEntity")).getId());
        // Runs the service's onCreate and then onStartCommand with flags 0 and start id 1, as the
        // system would.
        ServiceController<MediaService> service = Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);

        // The chapter goes on from its stored second, and the screen follows the service's reports.
        assertTrue(Screens.await(() -> text(player, R.id.tv_top_play_chapter_title).equals("第1章 高效团队管理")));
        // The 500 ms of video before switching are not enough to leave second 20's range, so the
        // time reads "00:2x".
        assertTrue(Screens.await(() -> text(player, R.id.tv_audio_play_current_time).startsWith("00:2")));
        // The total comes from the 60000 ms that the media stub gives.
        assertEquals("01:00", text(player, R.id.tv_audio_play_total_time));

        tap(player, R.id.iv_audio_play);
        // After the pause tap, the time shown must not change over three seconds of app time.
        String paused = text(player, R.id.tv_audio_play_current_time);
        Screens.pass(3000);
        assertEquals(paused, text(player, R.id.tv_audio_play_current_time));
        tap(player, R.id.iv_audio_play);

        // A free course lets the bar seek: a touch at three quarters goes to second 45.
        android.widget.SeekBar bar = player.findViewById(R.id.sb_audio_play);
        // x is three quarters of the way along the track, measured between the paddings.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same x, 50 ms apart, make a tap rather than a drag.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
        assertTrue(Screens.await(() -> text(player, R.id.tv_audio_play_current_time).startsWith("00:4")));

        // The notification's stop holds the sound and takes the notification away.
        app.sendBroadcast(new Intent(MediaService.STOP_ACTION));
        // Gives the broadcast time to be delivered and handled.
        Screens.pass(1500);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // As after a pause, the time must stay the same for two seconds.
        String stopped = text(player, R.id.tv_audio_play_current_time);
        Screens.pass(2000);
        assertEquals(stopped, text(player, R.id.tv_audio_play_current_time));
        tap(player, R.id.iv_audio_next);
        assertTrue(Screens.await(() -> text(player, R.id.tv_top_play_chapter_title).equals("第2章 高效团队管理")));
        tap(player, R.id.iv_audio_previos);
        assertTrue(Screens.await(() -> text(player, R.id.tv_top_play_chapter_title).equals("第1章 高效团队管理")));
        // Chapter 1 is first, so going back from it only shows the toast.
        tap(player, R.id.iv_audio_previos);
        assertToast("已经是第一章节音频课程！");

        // At the end of a chapter the service goes on to the next one by itself.
        tap(player, R.id.iv_audio_next);
        assertTrue(Screens.await(() -> text(player, R.id.tv_top_play_chapter_title).equals("第2章 高效团队管理")));
        // Chapter 2's file is 15 s long, so 15 s of play reaches its end and the service moves on
        // to chapter 3.
        Screens.pass(15000);
        assertTrue(Screens.await(() -> text(player, R.id.tv_top_play_chapter_title).equals("第3章 高效团队管理")));
        // Reaching at least second 10 of chapter 2 means a progress report was stored.
        assertTrue(study("1002").get("play_progress_max").getAsInt() >= 10);

        // Back to video: the service is told to stop.
        tap(player, R.id.iv_top_title_audio);
        // Switching back to video makes the service call stopSelf, while the player screen itself
        // stays open.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(player.isFinishing());
    }
}
