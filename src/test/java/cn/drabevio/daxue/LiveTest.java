/*
 * Robolectric tests that walk the anchor's side of the live feature through real screens, against
 * the fake server inherited from AppTest, whose tables (users, lives, live_anchors, live_comments)
 * the tests both seed and inspect after each action. Helpers log the anchor in, drain the queue of
 * started intents, launch screens with a "liveId" extra, wait on asynchronous answers through
 * Screens.await and Screens.pass, and read list rows straight from adapters. Viewer is a second
 * socket client in the same room, so a test can send typed messages as another user and check what
 * the socket broadcasts back. Every Viewer registers itself for the @After method, which closes
 * each one before the next test.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.live.agreement.LiveAgreementActivity;
import cn.drabevio.daxue.modules.live.push.beautiful.LiveBeautifulActivity;
import cn.drabevio.daxue.modules.live.push.info.LiveCreateInfoActivity;
import cn.drabevio.daxue.modules.live.push.info.assistant.LiveAssistantActivity;
import cn.drabevio.daxue.modules.live.push.info.goods.LiveGoodsActivity;
import cn.drabevio.daxue.modules.live.push.info.goods.recommend.LiveRecommendGoodsFragment;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;
import cn.drabevio.daxue.modules.live.push.livelist.MyLiveListActivity;
import cn.drabevio.daxue.modules.live.push.quit.LiveQuitActivity;
import cn.drabevio.daxue.modules.live.push.share.LiveShareActivity;
import cn.drabevio.daxue.modules.live.review.LiveReviewActivity;
import cn.drabevio.daxue.utils.DES3;
import cn.drabevio.daxue.utils.SpUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** L1 to L11: the anchor's lives, from the Me tab's strip to the room, its socket, the summary, the share card and the replay. */
public class LiveTest extends AppTest {

    private static final String ANCHOR = "13800000001";
    private static final String PASSWORD = "daxue123";

    /**
     * The Robolectric application; its shadow queues every intent the app starts, which anchor(),
     * started() and the drain loops consume in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in each
     * test and holds only the viewers that test opened.
     */
    private final List<Viewer> viewers = new ArrayList<>();

    /**
     * closeBlocking waits for each close handshake, so no viewer socket from one test is still
     * open when the next test's room fills.
     */
    @After
    public void leaveRoom() throws InterruptedException {
        for (Viewer viewer : viewers) viewer.closeBlocking();
    }

    /** Another user's app in the live's room: a second socket client that keeps what it hears. */
    private class Viewer extends WebSocketClient {
        /**
         * onMessage runs on the socket client's own thread while the test thread reads this list
         * inside Screens.await polls, hence the copy-on-write list; it keeps only the "data"
         * object of each message.
         */
        final List<JsonObject> heard = new CopyOnWriteArrayList<>();
        /**
         * The viewer's identity as the socket sees it: every say() puts it in the "user_id" field.
         */
        final String token;

        Viewer(String account) throws InterruptedException {
            super(URI.create(Constants.getLiveSocket()));
            token = DES3.encode(server.newSession(server.find("users", "account", account), "viewer") + "||" + SpUtil.getsString("time_stamp", ""));
            viewers.add(this);
            // Fails the test if the socket handshake does not finish within five seconds.
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
        }

        /**
         * Sends one message to live 1 only. The tests use type 2 with empty content first, after
         * which the room shows the viewer's entry line; type 4 carries chat text, type 5 carries a
         * reward in money, and type 10 is sent with content "1" before the room shows a purchase
         * line.
         */
        void say(int type, String content, double money) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.addProperty("live_id", "1");
            message.addProperty("user_id", token);
            message.addProperty("content", content);
            message.addProperty("money", money);
            send(message.toString());
        }

        /**
         * True once any heard data object has both this type and exactly this content; for
         * example, after the anchor sends chat text, heard(4, thatText) becomes true when the
         * broadcast arrives.
         */
        boolean heard(int type, String content) {
            return heard.stream().anyMatch(m -> m.get("type").getAsInt() == type && content.equals(m.get("content").getAsString()));
        }

        /**
         * The open, close and error callbacks do nothing: the tests judge the socket only by
         * connectBlocking's result and by what the heard list holds.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            heard.add(JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("data"));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** The anchor logged in on the main screen (the screens it asked for at its start set aside). */
    private MainActivity anchor() {
        MainActivity main = logInToMain(ANCHOR, PASSWORD);
        // Drains every intent started so far, so a later started() sees only what the test's own
        // taps caused rather than the main screen's own requests.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's permission request
        }
        return main;
    }

    /**
     * Returns the live's row object from the fake server; tests change it in place to alter later
     * answers (as with "status") and read it to check what the app saved.
     */
    private JsonObject live(String id) {
        return server.find("lives", "id", id);
    }

    /**
     * The "liveId" extra is the same key assertOpens reads back from the started intent.
     */
    private Intent screen(Class<? extends Activity> type, String liveId) {
        return new Intent(app, type).putExtra("liveId", liveId);
    }

    /** The activity the app has started (without launching it). */
    private Intent started() {
        // Waits until Screens reports a started activity, then pops its intent; the activity
        // itself is never created, so tests only inspect the component and extras.
        assertTrue(Screens.await(Screens::started));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> type, String liveId, Intent intent) {
        // Compares class names because the started intent carries only a component, not a live
        // activity instance.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(liveId, intent.getStringExtra("liveId"));
    }

    /** The Me tab's "my lives" strip, once the live user centre has answered. */
    private RecyclerView strip(MainActivity main) {
        // Waits until the adapter exists and every item has a laid-out child, so
        // findViewHolderForAdapterPosition has a holder for each position the tests touch.
        tap(main, R.id.ll_tab_mine);
        RecyclerView strip = main.findViewById(R.id.rv_mine_live_list);
        assertTrue(Screens.await(() -> strip.getAdapter() != null && strip.getChildCount() == strip.getAdapter().getItemCount()));
        return strip;
    }

    private static void tapItem(RecyclerView list, int position) {
        Screens.pass(300);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder,
        // which is why callers first wait until the child count matches the item count.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.pass(1500);
    }
    /** The rows of a list as its adapter draws them. */
    private static View row(ListView list, int position) {
        // Passing no convertView makes the adapter inflate a fresh row, so rows outside the
        // visible area can be read too; the view is never attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The chat of the room, one "name + message + price" line per message. */
    private static List<String> chat(Activity room) {
        ListView list = room.findViewById(R.id.lv_live_chat);
        List<String> lines = new ArrayList<>();
        // The adapter is checked on each pass, so a list with no adapter yet gives an empty result
        // instead of an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Joining name, content and price lets an entry line, a chat line and a reward line
            // each be matched as one string, as the expected strings in the tests show.
            lines.add(text(row, R.id.rtcroom_chat_msg_user_name) + text(row, R.id.rtcroom_chat_msg_content) + text(row, R.id.rtcroom_chat_msg_price));
        }
        return lines;
    }

    private static void click(Dialog dialog, int id) {
        // The pause after the click gives the dialog's request and any screen it starts time to
        // finish before the test asserts.
        dialog.findViewById(id).performClick();
        Screens.pass(1500);
    }

    /** The anchor in the room of the seeded live 1 (not started), joined to its socket. */
    private LiveBeautifulActivity room() {
        // Launches the room screen directly for live 1 after logging in; seeing the anchor's own
        // entry line in the chat shows that the room has joined the socket.
        anchor();
        LiveBeautifulActivity room = Screens.launch(screen(LiveBeautifulActivity.class, "1"));
        assertTrue(Screens.await(() -> chat(room).contains("张三 进入直播间")));
        return room;
    }

    @Test
    public void theStripOnMeOpensTheReplayOfAnEndedLiveAndTheRoomOfAnother() {
        RecyclerView strip = strip(anchor());
        assertEquals(3, strip.getAdapter().getItemCount());
        View ended = strip.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("销售话术复盘", text(ended, R.id.tv_mine_live_title));
        assertEquals("已结束", text(ended, R.id.tv_mine_live_status));
        assertEquals("未直播", text(strip.findViewHolderForAdapterPosition(2).itemView, R.id.tv_mine_live_status));

        tapItem(strip, 1);
        assertOpens(LiveReviewActivity.class, "2", started());
        tapItem(strip, 2);
        assertOpens(LiveBeautifulActivity.class, "1", started());
    }

    /**
     * Position 0 of the strip is the create entry; setting live 2's "status" to 1 in the server's
     * table makes the last live count as unfinished, so the same tap only shows a toast and starts
     * nothing.
     */
    @Test
    public void theCreateEntryOpensTheCreationUnlessTheLastLiveIsUnfinished() {
        RecyclerView strip = strip(anchor());
        tapItem(strip, 0);
        assertEquals(LiveCreateInfoActivity.class.getName(), started().getComponent().getClassName());

        live("2").addProperty("status", 1);
        tapItem(strip, 0);
        assertToast("上场直播未开始，，无法创建");
        assertFalse(Screens.started());
    }

    @Test
    public void anAnchorWhoHasNotAgreedSignsTheAgreementFirst() {
        JsonObject anchor = server.find("live_anchors", "user_id", "10001");
        anchor.addProperty("live_is_agree", "1");
        RecyclerView strip = strip(anchor());
        tapItem(strip, 0);
        Activity agreement = Screens.next();
        assertTrue(agreement instanceof LiveAgreementActivity);
        assertEquals("https://live.example/UsLiveArgument",
                ((com.tencent.smtt.sdk.WebView) agreement.findViewById(R.id.wv_hot_information)).getUrl());

        // The sessions are copied before clearing so that they can be put back; with none, the
        // server refuses the agree request, the dialog closes and the flag stays "1".
        Map<String, JsonObject> sessions = new HashMap<>(server.sessions);
        server.sessions.clear();
        tap(agreement, R.id.tv_live_user_agree);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the "0403" answer asks for the login screen
        }
        assertEquals("1", anchor.get("live_is_agree").getAsString());

        // With the sessions restored, the same tap succeeds, opens the creation screen and stores
        // "2".
        server.sessions.putAll(sessions);
        tap(agreement, R.id.tv_live_user_agree);
        assertTrue(Screens.next() instanceof LiveCreateInfoActivity);
        assertEquals("2", anchor.get("live_is_agree").getAsString());
    }

    @Test
    public void creatingALiveUploadsTheCoverRefusesAUsedTitleAndOpensTheHub() throws Exception {
        anchor();
        // Granted up front so that tapping the cover goes straight to the image picker, whose
        // intent started() then returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity create = Screens.launch(new Intent(app, LiveCreateInfoActivity.class));
        assertEquals("创建直播", text(create, R.id.tv_top_title));

        tap(create, R.id.iv_live_create_cover);
        // Writes an 8 by 8 PNG to the cache so a real file can be "picked"; receiveResult delivers
        // it as the picker's RESULT_OK answer under "select_result".
        File cover = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(cover.getPath());
        shadowOf(create).receiveResult(started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Screens.pass(1500);

        tap(create, R.id.tv_live_create_classify);
        Dialog classify = ShadowDialog.getLatestDialog();
        RecyclerView kinds = classify.findViewById(R.id.common_dialog_recycler);
        // The category dialog lists three kinds; choosing the first and confirming puts its name
        // in the classify field and later gives "cat_id" "1".
        assertTrue(Screens.await(() -> kinds.getChildCount() == 3));
        tapItem(kinds, 0);
        click(classify, R.id.common_dialog_confirm);
        assertEquals("职场技能", text(create, R.id.tv_live_create_classify));
        // Both time pickers are confirmed with their preset values; the end-after-start check
        // below compares strings, which holds for timestamps in one fixed "yyyy-MM-dd HH:mm:ss"
        // form.
        tap(create, R.id.tv_live_create_start_time);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_live_picker_confirm);
        tap(create, R.id.tv_live_create_end_time);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_live_picker_confirm);
        tap(create, R.id.tv_live_create_charge);
        // Choosing the paid option shows it on the charge field and is saved as "charge" "2" along
        // with the typed price.
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_live_charge_charge);
        assertEquals("收费", text(create, R.id.tv_live_create_charge));
        type(create, R.id.et_live_create_price, "9.9");

        // Reusing the title of live 2 makes the server refuse the save, so a toast appears and no
        // next screen starts.
        type(create, R.id.et_live_create_title, "销售话术复盘");
        tap(create, R.id.tv_live_create_next);
        assertToast("直播标题已存在");
        assertFalse(Screens.started());

        type(create, R.id.et_live_create_title, "季度销售冲刺");
        tap(create, R.id.tv_live_create_next);
        // The new live gets id 3 because the seeded table holds two lives, as the edit test's size
        // check also shows.
        assertOpens(LiveCreateNextActivity.class, "3", started());
        JsonObject live = live("3");
        assertEquals("季度销售冲刺", live.get("live_title").getAsString());
        assertEquals("1", live.get("cat_id").getAsString());
        assertEquals("2", live.get("charge").getAsString());
        assertEquals("9.9", live.get("price").getAsString());
        assertTrue(live.get("end_time").getAsString().compareTo(live.get("start_time").getAsString()) > 0);
        // The saved cover address is served back by the fake server; comparing its bytes with the
        // file proves the upload arrived whole.
        try (InputStream served = new URL(live.get("cover").getAsString()).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(cover.toPath()), served.readAllBytes()));
        }
    }

    @Test
    public void editingALiveShowsItsInformationAndSavesTheChange() {
        anchor();
        Activity edit = Screens.launch(screen(LiveCreateInfoActivity.class, "1"));
        // Waiting on the title field means the live's details have arrived; in edit mode the top
        // title and fields differ from a fresh creation.
        assertTrue(Screens.await(() -> text(edit, R.id.et_live_create_title).equals("新员工入职第一课")));
        assertEquals("编辑直播", text(edit, R.id.tv_top_title));
        assertEquals("职场技能", text(edit, R.id.tv_live_create_classify));
        assertEquals("2030-06-01 20:00:00", text(edit, R.id.tv_live_create_start_time));

        type(edit, R.id.et_live_create_intro, "入职流程与答疑");
        tap(edit, R.id.tv_live_create_next);
        assertOpens(LiveCreateNextActivity.class, "1", started());
        assertEquals("入职流程与答疑", live("1").get("intro").getAsString());
        // Saving an edit updates live 1 in place: the table still holds the two seeded lives and
        // no new row.
        assertEquals(2, server.table("lives").size());
    }

    @Test
    public void theHubShowsTheAssistantAndTheGoodsDeletesThemAndFinishesIntoTheRoom() {
        anchor();
        // Adds goods "3" and "4" to the seeded "1", so the hub shows three rows.
        live("1").getAsJsonArray("goods").add("3");
        live("1").getAsJsonArray("goods").add("4");
        Activity hub = Screens.launch(screen(LiveCreateNextActivity.class, "1"));
        RecyclerView goods = hub.findViewById(R.id.rv_live_creat_goods_list);
        assertTrue(Screens.await(() -> goods.getChildCount() == 3));
        assertEquals("沟通的艺术", text(goods.getChildAt(0), R.id.tv_live_goods_title));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_live_assistant_layout).getVisibility());
        assertEquals("13900000003", text(hub, R.id.tv_live_create_assistant_phone));

        // the page scrolls to the last row, which then shows on the screen
        View third = goods.getChildAt(2);
        assertEquals("客户关系维护", text(third, R.id.tv_live_goods_title));
        View delete = third.findViewById(R.id.iv_live_goods_delete);
        // Asks the page to scroll the third row's delete icon into view, then checks it really has
        // a visible area before clicking it.
        delete.requestRectangleOnScreen(new Rect(0, 0, delete.getWidth(), delete.getHeight()), true);
        assertTrue(delete.getGlobalVisibleRect(new Rect()));
        delete.performClick();
        Screens.pass(1500);
        assertEquals(2, goods.getAdapter().getItemCount());
        // Deleting the third row removes goods "4", leaving "1" and "3" both in the adapter and in
        // the server's row.
        assertEquals("[\"1\",\"3\"]", live("1").getAsJsonArray("goods").toString());

        tap(hub, R.id.tv_live_create_assistant_delete);
        // Confirming the delete dialog hides the assistant block and sets the live's "admin" to
        // JSON null.
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_delete_confirm);
        assertEquals(View.GONE, hub.findViewById(R.id.ll_live_assistant_layout).getVisibility());
        assertTrue(live("1").get("admin").isJsonNull());

        tap(hub, R.id.tv_live_create_next_finish);
        assertOpens(LiveBeautifulActivity.class, "1", started());
    }

    @Test
    public void theAssistantIsSavedWithTheChosenPowersAndAnEmptyPhoneSavesNothing() {
        anchor();
        Activity assistant = Screens.launch(screen(LiveAssistantActivity.class, "1"));
        RecyclerView powers = assistant.findViewById(R.id.rv_live_assistant_power);
        // Three powers are listed and the stored assistant phone is filled in; tapping the third
        // power changes the saved set to "1" and "3".
        assertTrue(Screens.await(() -> powers.getChildCount() == 3));
        assertEquals("13900000003", text(assistant, R.id.et_live_assistant_phone));
        tapItem(powers, 2);
        tap(assistant, R.id.tv_live_assistant_finish);
        assertOpens(LiveCreateNextActivity.class, "1", started());
        assertEquals("[\"1\",\"3\"]", live("1").getAsJsonObject("admin").get("power").toString());

        Activity again = Screens.launch(screen(LiveAssistantActivity.class, "1"));
        // Waits until the stored phone has loaded, or the late answer could refill the field after
        // it is cleared.
        assertTrue(Screens.await(() -> text(again, R.id.et_live_assistant_phone).length() > 0));
        type(again, R.id.et_live_assistant_phone, "");
        tap(again, R.id.tv_live_assistant_finish);
        // An empty phone still returns to the hub, but the server's assistant phone stays as it
        // was.
        assertOpens(LiveCreateNextActivity.class, "1", started());
        assertEquals("13900000003", live("1").getAsJsonObject("admin").get("phone").getAsString());
    }

    @Test
    public void goodsChosenOnBothTabsAreBoundAndShowInTheHub() {
        anchor();
        Activity goods = Screens.launch(screen(LiveGoodsActivity.class, "1"));
        ViewPager tabs = goods.findViewById(R.id.vp_live_goods);
        LiveRecommendGoodsFragment recommended = (LiveRecommendGoodsFragment) ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        LiveRecommendGoodsFragment mine = (LiveRecommendGoodsFragment) ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(1);
        // The recommended tab's first page holds ten goods; pulling up loads one more, making
        // eleven.
        assertTrue(Screens.await(() -> recommended.goodsAdapter != null && recommended.goodsAdapter.getCount() == 10));
        recommended.onPullUpToRefresh(recommended.prs_live_comment);
        assertTrue(Screens.await(() -> recommended.goodsAdapter.getCount() == 11));
        ListView list = recommended.getView().findViewById(R.id.nslv_live_comment);
        // Clicking position 2 on the recommended tab and position 0 on the mine tab appends "3"
        // and "12" after the existing "1" when the screen finishes.
        list.performItemClick(null, 2, 2);

        tap(goods, R.id.rl_live_goods_my);
        assertTrue(Screens.await(() -> mine.goodsAdapter != null && mine.goodsAdapter.getCount() == 1));
        ((ListView) mine.getView().findViewById(R.id.nslv_live_comment)).performItemClick(null, 0, 0);
        tap(goods, R.id.tv_live_assistant_finish);
        assertEquals("[\"1\",\"3\",\"12\"]", live("1").getAsJsonArray("goods").toString());

        Activity hub = Screens.next();
        assertTrue(hub instanceof LiveCreateNextActivity);
        RecyclerView bound = hub.findViewById(R.id.rv_live_creat_goods_list);
        // The hub opened after saving shows all three bound goods.
        assertTrue(Screens.await(() -> bound.getAdapter() != null && bound.getAdapter().getItemCount() == 3));
    }

    @Test
    public void theAnchorGoesLiveAndChatsWithTheRoom() throws Exception {
        LiveBeautifulActivity room = room();
        assertEquals("张三", text(room, R.id.tv_live_anchor_name));
        assertEquals("开播时间：2030-06-01 20:00:00", text(room, R.id.tv_live_start_time));
        assertEquals("公告：欢迎来到直播间", text(room, R.id.tv_live_notice));
        // Starting the live hides the start panel and sets the server's "status" to 2.
        tap(room, R.id.tv_live_start);
        assertEquals(View.GONE, room.findViewById(R.id.ll_live_start_layout).getVisibility());
        assertEquals(2, live("1").get("status").getAsInt());

        Viewer viewer = new Viewer("13800000002");
        // The type 2 message makes the room add the viewer's entry line before the type 4 chat
        // line.
        viewer.say(2, "", 0);
        viewer.say(4, "老师好", 0);
        assertTrue(Screens.await(() -> chat(room).contains("李四: 老师好")));
        assertTrue(chat(room).contains("李四 进入直播间"));
        type(room, R.id.et_live_chat, "欢迎李四");
        tap(room, R.id.tv_live_chat_send);
        // The anchor's message goes out over the socket: the viewer hears it as type 4 and the
        // room echoes it in its own chat.
        assertTrue(Screens.await(() -> viewer.heard(4, "欢迎李四") && chat(room).contains("张三: 欢迎李四")));

        tap(room, R.id.tv_live_notice_edit);
        type(room, R.id.et_live_notice, "今晚抽奖");
        tap(room, R.id.tv_live_notice_confirm);
        // A new notice is broadcast as type 3, shown with its prefix in the room and saved on the
        // live.
        assertTrue(Screens.await(() -> viewer.heard(3, "今晚抽奖")));
        assertEquals("公告：今晚抽奖", text(room, R.id.tv_live_notice));
        assertEquals("今晚抽奖", live("1").get("notice").getAsString());
    }

    @Test
    public void aForbiddenViewersMessagesStopAndTheWholeRoomCanBeSilenced() throws Exception {
        LiveBeautifulActivity room = room();
        Viewer viewer = new Viewer("13800000002");
        viewer.say(2, "", 0);
        viewer.say(4, "第一句", 0);
        assertTrue(Screens.await(() -> chat(room).contains("李四: 第一句")));

        ListView list = room.findViewById(R.id.lv_live_chat);
        // Tapping the sender's name in that chat row opens the panel for silencing that one
        // viewer; the button text switches once the request is answered.
        row(list, chat(room).indexOf("李四: 第一句")).findViewById(R.id.rtcroom_chat_msg_user_name).performClick();
        assertTrue(Screens.await(() -> "禁言".equals(text(room, R.id.tv_live_prohibition_user_btn))));
        assertEquals("李四", text(room, R.id.tv_live_prohibition_user_name));
        tap(room, R.id.tv_live_prohibition_user_btn);
        assertTrue(Screens.await(() -> "解除禁言".equals(text(room, R.id.tv_live_prohibition_user_btn))));
        viewer.say(4, "第二句", 0);
        // The forbidden viewer's next message is answered to the viewer alone as type 8 with
        // content "2"; the short pause then gives the room time to show the message if it were
        // going to.
        assertTrue(Screens.await(() -> viewer.heard(8, "2")));
        Screens.pass(500);
        assertFalse(chat(room).contains("李四: 第二句"));
        // The comment table holds exactly one row beyond its two seeded ones, so only the first
        // message was stored.
        assertEquals(1, server.table("live_comments").size() - 2);

        // Silencing the whole room shows the silenced banner and sets the live's "silence" to "2".
        tap(room, R.id.tv_live_prohibition);
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_live_prohibitioning).getVisibility());
        assertEquals("2", live("1").get("silence").getAsString());
    }

    @Test
    public void goodsOnSaleRewardsAndTheEndMakeTheSummary() throws Exception {
        LiveBeautifulActivity room = room();
        tap(room, R.id.tv_live_start);
        Viewer viewer = new Viewer("13800000002");
        viewer.say(2, "", 0);
        tap(room, R.id.tv_live_goods);
        RecyclerView goods = room.findViewById(R.id.rv_live_goods_list);
        assertTrue(Screens.await(() -> goods.getChildCount() == 1));
        // Putting the only goods on sale broadcasts type 6 with that goods' title.
        goods.getChildAt(0).performClick();
        assertTrue(Screens.await(() -> viewer.heard(6, "沟通的艺术")));
        viewer.say(10, "1", 0);
        // The purchase message and a reward of 8.8 both show in the chat, the reward formatted
        // with two decimals as 8.80.
        viewer.say(5, "", 8.8);
        assertTrue(Screens.await(() -> chat(room).contains("李四 购买了沟通的艺术") && chat(room).contains("李四 打赏了 8.80元")));

        tap(room, R.id.tv_live_sell);
        ListView sold = room.findViewById(R.id.lv_live_sell_list);
        assertTrue(Screens.await(() -> sold.getAdapter() != null));
        assertEquals("沟通的艺术", text(row(sold, 0), R.id.tv_live_sell_goods_title));
        assertEquals("李四", text(row(sold, 0), R.id.tv_live_sell_user_name));

        // 90 * 60 * 1000 = 5,400,000 ms moves the server clock forward 90 minutes, so the summary
        // duration starts with 01:30; its seconds vary, so only the prefix is checked.
        server.clockOffset += 90 * 60 * 1000;
        tap(room, R.id.tv_live_quit);
        click(ShadowDialog.getLatestDialog(), R.id.tv_dialog_quit_confirm);
        Activity summary = Screens.next();
        assertTrue(summary instanceof LiveQuitActivity);
        // Confirming the quit dialog ends the live, sets "status" to 4 and opens the summary
        // screen.
        assertEquals(4, live("1").get("status").getAsInt());
        assertTrue(Screens.await(() -> text(summary, R.id.tv_live_quit_duration).startsWith("直播时长 01:30:")));
        assertEquals("1", text(summary, R.id.tv_live_quit_fans));
        assertEquals("8.80", text(summary, R.id.tv_live_quit_reward));
        // Income 10.00 exceeds the 8.80 reward by 1.20, the part not coming from the reward.
        assertEquals("10.00", text(summary, R.id.tv_live_quit_income));
        assertEquals("1", text(summary, R.id.tv_live_quit_popularity));
    }

    @Test
    public void theRoomsBeautyFiltersAndItsShareCard() {
        LiveBeautifulActivity room = room();
        tap(room, R.id.tv_live_beauty);
        RecyclerView filters = room.findViewById(R.id.rv_live_beauty_filter);
        // The beauty panel lists eighteen filters; after choosing the fourth, only its name turns
        // white, and an unchosen one keeps another color.
        assertTrue(Screens.await(() -> filters.getChildCount() == 18));
        tapItem(filters, 3);
        int white = app.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) filters.getChildAt(3).findViewById(R.id.tv_live_beauty_filter_name)).getCurrentTextColor());
        assertFalse(white == ((TextView) filters.getChildAt(1).findViewById(R.id.tv_live_beauty_filter_name)).getCurrentTextColor());

        tap(room, R.id.tv_live_share);
        LiveShareActivity share = (LiveShareActivity) Screens.next();
        assertTrue(Screens.await(() -> text(share, R.id.tv_live_share_title).equals("新员工入职第一课")));
        assertEquals("张三", text(share, R.id.tv_share_user_name));
        assertEquals("免费", text(share, R.id.tv_live_share_money));
        // Granted before saving, so the share card's image file is written at pathCamera and is
        // not empty.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(share, R.id.ll_live_share_save_picture);
        assertTrue(new File(share.pathCamera).length() > 0);
        tap(share, R.id.ll_Live_share_to_wx);
        // Sharing starts a chooser whose wrapped intent targets one fixed component and carries
        // the saved image as its stream extra.
        Intent chooser = started();
        Intent toWeChat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toWeChat.getComponent().getClassName());
        assertNotNull(toWeChat.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myLivesListsTheHostedLivesAndOpensThemByStatus() {
        MainActivity main = anchor();
        tap(main, R.id.ll_tab_mine);
        tap(main, R.id.rl_mine_my_live);
        Activity lives = Screens.next();
        assertTrue(lives instanceof MyLiveListActivity);
        ListView list = lives.findViewById(R.id.nslv_my_live_list);
        // The list holds the anchor's two hosted lives; the ended live 2 comes first with its
        // price, and each row opens by status, the replay for the ended one and the room for the
        // other.
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("销售话术复盘", text(row(list, 0), R.id.tv_my_live_title));
        assertEquals("¥9.9", text(row(list, 0), R.id.tv_my_live_price));
        list.performItemClick(null, 0, 0);
        assertOpens(LiveReviewActivity.class, "2", started());
        list.performItemClick(null, 1, 1);
        assertOpens(LiveBeautifulActivity.class, "1", started());
    }

    @Test
    public void theReplayPlaysAndItsTabsListCommentsFansRewardsAndSales() {
        anchor();
        LiveReviewActivity review = Screens.launch(screen(LiveReviewActivity.class, "2"));
        assertTrue(Screens.await(() -> text(review, R.id.tv_live_review_title).equals("销售话术复盘")));
        assertEquals("128人气", text(review, R.id.tv_live_review_people));

        // Registers a 60000 ms (one minute) duration for the replay's address so the shadowed
        // media player can prepare that source when play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(review.liveVideoEntity.getLookback_address()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(review, R.id.iv_live_review_play);
        // Tapping play hides the cover and the player reaches its playing state.
        assertEquals(View.GONE, review.findViewById(R.id.iv_live_review_cover).getVisibility());
        SuperPlayerView player = review.findViewById(R.id.spv_live_review_player);
        assertTrue(Screens.await(() -> player.getPlayState() == SuperPlayerView.PLAYSTATE_PLAY));

        ViewPager tabs = review.findViewById(R.id.vp_live_review);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter();
        ListView comments = pages.getItem(0).getView().findViewById(R.id.nslv_live_comment);
        // The comments tab lists live 2's two comments, the second marked as coming from the
        // anchor.
        assertTrue(Screens.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2));
        assertEquals("主播", text(row(comments, 1), R.id.tv_live_comment_user_type));

        tap(review, R.id.tv_live_review_fans);
        assertEquals(1, tabs.getCurrentItem());
        View fansPage = pages.getItem(1).getView();
        assertEquals("1人", text(fansPage, R.id.tv_live_fans_num));
        ListView fans = fansPage.findViewById(R.id.nslv_live_fans);
        // The single fan starts unfollowed; following all flips the row and sets the live's
        // "is_focus_all" to "1".
        assertEquals("+关注", text(row(fans, 0), R.id.tv_live_fans_status));
        fansPage.findViewById(R.id.tv_live_fans_all_concerns).performClick();
        assertTrue(Screens.await(() -> "已关注".equals(text(row(fans, 0), R.id.tv_live_fans_status))));
        assertEquals("1", live("2").get("is_focus_all").getAsString());

        tap(review, R.id.tv_live_review_reward);
        View rewardPage = pages.getItem(2).getView();
        // The reward tab shows a total of 6.60 and the same amount on its only row.
        assertEquals("¥6.60", text(rewardPage, R.id.tv_live_sell_total));
        assertEquals("6.60", text(row(rewardPage.findViewById(R.id.nslv_live_fans), 0), R.id.tv_live_reward_price));

        tap(review, R.id.tv_live_review_sell);
        assertEquals(3, tabs.getCurrentItem());
        View salesPage = pages.getItem(3).getView();
        // The sales tab is the fourth page; it shows a total of 11.00 and, in its first row, the
        // title of the goods that was bought.
        assertEquals("¥11.00", text(salesPage, R.id.tv_live_sell_total));
        assertEquals("购买高效时间管理", text(row(salesPage.findViewById(R.id.nslv_live_fans), 0), R.id.tv_live_goods_buy_title));
    }
}
