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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.home.sermon.speak.SpeakingArtActivity;
import cn.drabevio.daxue.widget.dialog.DeleteSermonKpointDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
