/*
 * Checks the Me tab and every screen reached from it or from the message centre against the
 * server's tables. Most tests log in through meTab, which waits until the user's profile has
 * loaded, then tap through and assert either the screen the app asks for or what the server
 * stored. nextStarted reads and removes the next queued activity intent without launching it, so
 * the current screen stays usable for further taps. Actions that end on the server, such as
 * marking replies read, changing the avatar or storing feedback, are awaited or read back from the
 * server's JSON tables through details or server.table.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.MyPushMessageReceiver;
import cn.drabevio.daxue.modules.login.LoginActivity;
import cn.drabevio.daxue.modules.friend.detail.FriendCircleDetailActivity;
import cn.drabevio.daxue.modules.home.information.HotInformationActivity;
import cn.drabevio.daxue.modules.me.about.About_Activity;
import cn.drabevio.daxue.modules.me.about.AccountAlertActivity;
import cn.drabevio.daxue.modules.me.comment.MyCommentActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.me.feedback.FeedbackActivity;
import cn.drabevio.daxue.modules.me.information.PersonalInformationActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.modules.me.privacy.PrivacyActivity;
import cn.drabevio.daxue.modules.me.setting.SettingActivity;
import cn.drabevio.daxue.modules.study.help.StudyHelpActivity;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.widget.dialog.OpenSettingDialog;

import com.tencent.smtt.sdk.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** M1 to M12: the Me tab and the screens it and the message centre open, against the stand-in server. */
public class MeTest extends AppTest {

    /**
     * Every test logs in with this account; its server records are looked up as userId 10001.
     */
    private static final String ACCOUNT = "13800000001";

    /** The class of the activity the app asked for next (not launched). */
    private static String nextStarted() {
        // Waits first because the queue is empty until the tap's handler runs; the read also
        // removes the intent, so successive calls return successive screens.
        Screens.await(Screens::started);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Waits for the profile name from the server, so callers read loaded data instead of
     * placeholders.
     */
    private static MainActivity meTab() {
        MainActivity main = logInToMain(ACCOUNT, "daxue123");
        tap(main, R.id.ll_tab_mine);
        assertTrue(Screens.await(() -> "张三".equals(text(main, R.id.tv_mine_name))));
        return main;
    }

    @Test
    public void meTabShowsTheUserBadgeAndShortcuts() {
        MainActivity main = meTab();
        assertEquals(ACCOUNT, text(main, R.id.tv_mine_id));
        assertEquals("培训部", text(main, R.id.tv_mine_job_1));
        assertEquals("培训专员", text(main, R.id.tv_mine_job_2));
        assertEquals("12 学分", text(main, R.id.tv_mine_job_3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_top_notice_have_nuread).getVisibility());
        assertEquals("3", text(main, R.id.tv_top_notice_have_nuread));

        // Shortcuts and expected screens are paired by index, so both arrays must keep the same
        // length and order.
        int[] shortcuts = {R.id.iv_top_notice, R.id.ll_top_user_info, R.id.mciv_mine_data_download,
                R.id.mciv_mine_help_center, R.id.mciv_mine_setting, R.id.mciv_mine_feedback};
        Class<?>[] screens = {NoticeClassityActivity.class, PersonalInformationActivity.class, DataDownloadActivity.class,
                StudyHelpActivity.class, SettingActivity.class, FeedbackActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            tap(main, shortcuts[i]);
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    /**
     * The reply badge appears only after the unread counts arrive, which marks the centre as
     * loaded.
     */
    private static Activity messageCentre() {
        MainActivity main = meTab();
        tap(main, R.id.iv_top_notice);
        Activity centre = Screens.next();
        assertTrue(Screens.await(() -> centre.findViewById(R.id.tv_notice_reply_unread).getVisibility() == View.VISIBLE));
        return centre;
    }

    /**
     * Matches the userId field as a string.
     */
    private JsonObject details(String userId) {
        return server.find("userDetails", "userId", userId);
    }

    /** The texts of the row the list shows at that position. */
    static String row(ListView list, int position, int... ids) {
        // The row is built fresh from the adapter with no recycled view, so it reflects adapter
        // data even for positions scrolled off screen.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        // Each text is followed by '|', so three ids give "a|b|c|", including a trailing bar.
        for (int id : ids) texts.append(((TextView) row.findViewById(id)).getText()).append('|');
        return texts.toString();
    }

    @Test
    public void messageCentreShowsBadgesMarksRepliesReadAndOpensTheBulletin() {
        Activity centre = messageCentre();
        // Two unread replies plus one unread bulletin here match the total of 3 on the Me tab.
        assertEquals("2", text(centre, R.id.tv_notice_reply_unread));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_notice_system_bulletin_unread).getVisibility());
        assertEquals("1", text(centre, R.id.tv_notice_system_bulletin_unread));

        tap(centre, R.id.tv_notice_system_bulletin);
        Intent bulletin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotInformationActivity.class.getName(), bulletin.getComponent().getClassName());
        // The bulletin opens a served page whose URL carries a query string.
        assertTrue(bulletin.getStringExtra("infoUrl").startsWith(server.base + "files/notices.html?"));

        // Zero before the reply list is opened; opening it moves the server's readCommentId to 3,
        // which is done asynchronously and therefore awaited.
        assertEquals(0, details("10001").get("readCommentId").getAsInt());
        tap(centre, R.id.tv_notice_reply);
        assertEquals(MyCommentActivity.class.getName(), nextStarted());
        assertTrue(Screens.await(() -> details("10001").get("readCommentId").getAsInt() == 3));
    }

    @Test
    public void badgesFollowTheUnreadState() {
        MainActivity main = meTab();
        assertEquals("3", text(main, R.id.tv_top_notice_have_nuread));
        // A new reply to post 3 from another user raises the reply count from 2 to 3.
        server.table("comments").add(JsonParser.parseString("{\"commentId\": 4, \"commType\": 1, \"target_id\": 3, "
                + "\"userId\": 10002, \"toUid\": 0, \"toCommentId\": 0, \"content\": \"欢迎！\", \"createTime\": \"2024-05-09 08:00:00\"}"));
        Intent centreIntent = new Intent(RuntimeEnvironment.getApplication(), NoticeClassityActivity.class);
        Activity centre = Screens.launch(centreIntent);
        assertTrue(Screens.await(() -> "3".equals(text(centre, R.id.tv_notice_reply_unread))));
        tap(centre, R.id.tv_notice_reply);
        // Consumes the reply-list intent; opening the list is what marks the replies read.
        nextStarted();

        Activity again = Screens.launch(centreIntent);
        // A fresh launch reloads the counts: replies are now read, while the bulletin stays
        // unread.
        assertTrue(Screens.await(() -> again.findViewById(R.id.tv_notice_reply_unread).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_notice_system_bulletin_unread).getVisibility());

        // A read record for notice 1 clears the bulletin badge on the next load.
        server.table("noticeReads").add(JsonParser.parseString("{\"readNoticeId\": 2, \"noticeId\": 1, \"userId\": 10001}"));
        Activity last = Screens.launch(centreIntent);
        assertTrue(Screens.await(() -> last.findViewById(R.id.tv_notice_system_bulletin_unread).getVisibility() == View.GONE));
        MainActivity back = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(back, R.id.ll_tab_mine);
        // With both kinds read, the Me tab's total badge is hidden too.
        assertTrue(Screens.await(() -> back.findViewById(R.id.tv_top_notice_have_nuread).getVisibility() == View.GONE));
    }

    @Test
    public void commentsToMeArePagedAndOpenTheirPost() {
        // Adds ten replies, commentIds 10 to 19, on post 1, which is enough to fill a first page.
        for (int i = 0; i < 10; i++) {
            server.table("comments").add(JsonParser.parseString("{\"commentId\": " + (10 + i) + ", \"commType\": 1, "
                    + "\"target_id\": 1, \"userId\": 10002, \"toUid\": 0, \"content\": \"第" + i + "条\", \"createTime\": \"2024-05-09 08:00:00\"}"));
        }
        Activity centre = messageCentre();
        tap(centre, R.id.tv_notice_reply);
        Activity comments = Screens.next();
        ListView list = comments.findViewById(R.id.nslv_my_comment);
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        // The first page holds exactly 10 rows; row 0 is the last reply added, 第9条 with commentId
        // 19.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("李四|第9条|今天学完了安全生产课程，收获很多。|", row(list, 0,
                R.id.tv_my_comment_name, R.id.tv_my_comment_desc, R.id.tv_my_comment_content));

        ((MyCommentActivity) comments).onPullUpToRefresh(null);
        // Pulling up fetches the next page and appends to the list, growing it to 12 rows, so the
        // earlier replies follow the new ones.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 12));
        assertEquals("李四|谢谢支持！|分享一下本周的学习心得：每天坚持半小时。|", row(list, 10,
                R.id.tv_my_comment_name, R.id.tv_my_comment_desc, R.id.tv_my_comment_content));
        // Position and id are both 10, the first row of the second page; its post is timeLineId 2.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 10);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendCircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("timeLineId"));
    }

    @Test
    public void likesOfMyPostsOpenThePostOrTheLiker() {
        Activity centre = messageCentre();
        tap(centre, R.id.tv_notice_have_laud);
        Activity likes = Screens.next();
        ListView list = likes.findViewById(R.id.nslv_my_comment);
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        // Two likes on the user's posts; clicking a row opens the liked post, while the avatar
        // opens the liker's profile.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四|第一次在朋友圈发言，请多指教。|", row(list, 0, R.id.tv_my_laud_name, R.id.tv_my_laud_content));
        assertEquals("李四|今天学完了安全生产课程，收获很多。|", row(list, 1, R.id.tv_my_laud_name, R.id.tv_my_laud_content));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendCircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3", post.getStringExtra("timeLineId"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_my_laud_avatar).performClick();
        Intent liker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInfoDetailActivity.class.getName(), liker.getComponent().getClassName());
        assertEquals("10002", liker.getStringExtra("userId"));
    }

    private Activity personalInformation() {
        MainActivity main = meTab();
        tap(main, R.id.ll_top_user_info);
        Activity info = Screens.next();
        // Waits for the profile name, so later reads see loaded fields.
        assertTrue(Screens.await(() -> "张三".equals(text(info, R.id.tv_information_user_name))));
        return info;
    }

    /** A small picture in the app's files, as a gallery or camera would leave it. */
    static File picture(String name) throws IOException {
        // A 40 by 30 PNG written into the app's external files dir, usable as a file Uri or as a
        // plain path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
    @Test
    public void personalInformationChangesSexAndUploadsANewAvatar() throws IOException {
        Activity info = personalInformation();
        assertEquals("男", text(info, R.id.tv_information_user_sex));
        assertEquals("示例企业大学/培训部", text(info, R.id.tv_information_user_job));
        assertEquals(ACCOUNT, text(info, R.id.tv_information_user_phone));
        assertEquals("zhangsan@example.com", text(info, R.id.tv_information_user_email));

        tap(info, R.id.tv_information_user_sex_left);
        // The sex picker is a dialog; choosing 女 stores 2 in the server's sex field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_woman).performClick();
        assertToast("修改成功");
        assertTrue(Screens.await(() -> "女".equals(text(info, R.id.tv_information_user_sex))));
        assertEquals(2, details("10001").get("sex").getAsInt());

        // Granted before the header tap, because picking a photo needs read access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.iv_information_user_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the picked file as the result data, which starts the avatar upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("face.png"))));
        // The upload is asynchronous; the new avatar URL points into the server's upload folder
        // and must serve a non-empty body.
        assertTrue(Screens.await(() -> details("10001").get("avatar").getAsString().startsWith(server.base + "files/upload/")));
        assertTrue(fetch(details("10001").get("avatar").getAsString()).length > 0);
    }

    @Test
    public void aCancelledCameraUploadsNothing() {
        Activity info = personalInformation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(info, R.id.iv_information_user_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture returns no data; the avatar must stay the empty string and the
        // screen must stay open.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        Screens.pass(1000);
        assertEquals("", details("10001").get("avatar").getAsString());
        assertFalse(info.isFinishing());
    }

    @Test
    public void emailChangeIsStoredAndAnEmptyOneRefused() {
        Activity info = personalInformation();
        tap(info, R.id.tv_information_user_email_bg);
        Activity email = Screens.next();
        // Confirming with an empty field is refused with a toast before any request.
        tap(email, R.id.tv_confirm_change_email);
        assertToast("邮箱不能为空！");
        type(email, R.id.et_change_email_new, "zhang.san@example.com");
        tap(email, R.id.tv_confirm_change_email);
        assertToast("修改成功");
        assertTrue(email.isFinishing());
        assertEquals("zhang.san@example.com", details("10001").get("email").getAsString());
    }

    /**
     * Fills all three fields before confirming, so each case below replaces the previous entries.
     */
    private void changePassword(Activity screen, String old, String fresh, String again) {
        type(screen, R.id.et_change_password_original, old);
        type(screen, R.id.et_change_password_new, fresh);
        type(screen, R.id.et_change_password_new_again, again);
        tap(screen, R.id.tv_confirm_change_password);
    }

    @Test
    public void passwordChangeChecksItsEntriesAndTheOldPasswordNoLongerLogsIn() {
        Activity info = personalInformation();
        tap(info, R.id.tv_information_change_password);
        Activity screen = Screens.next();
        // The checks come in this order: missing old password, new entries not matching, length
        // outside 6 to 20 (short has 5), then the server rejecting a wrong old password, which
        // keeps the screen open.
        changePassword(screen, "", "newpass1", "newpass1");
        assertToast("请输入账号原密码!");
        changePassword(screen, "daxue123", "newpass1", "newpass2");
        assertToast("两次输入的新密码不一致!");
        changePassword(screen, "daxue123", "short", "short");
        assertToast("密码长度为6-20位!");
        changePassword(screen, "wrongold", "newpass1", "newpass1");
        assertToast("原密码错误");
        assertFalse(screen.isFinishing());
        changePassword(screen, "daxue123", "newpass1", "newpass1");
        assertToast("修改成功");
        assertTrue(screen.isFinishing());

        while (Screens.started()) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        Activity login = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_login_account, ACCOUNT);
        type(login, R.id.et_login_password, "daxue123");
        tap(login, R.id.tv_login_confirm);
        // The old password now fails and starts nothing; the new one logs in.
        assertToast("账号或密码错误");
        assertFalse(Screens.started());
        logInToMain(ACCOUNT, "newpass1");
    }

    @Test
    public void settingsClearTheCacheOpenAboutAndLogOutEndsTheSession() throws IOException {
        MainActivity main = meTab();
        // The session cookie stored at login must be live on the server, so logout can be shown to
        // end it.
        String session = SpUtil.getsString("login_cookie", "");
        assertTrue(server.sessions.containsKey(session));
        File cached = new File(DeviceUtil.getCachePath("image"), "old.jpg");
        cached.getParentFile().mkdirs();
        // 4096 bytes in the image cache make the shown size differ once the cache is cleared.
        Files.write(cached.toPath(), new byte[4096]);
        tap(main, R.id.mciv_mine_setting);
        Activity settings = Screens.next();
        // The size text is captured before clearing, so it can be compared after.
        String full = text(settings, R.id.tv_setting_cache_size);
        tap(settings, R.id.tv_setting_clear_cache);
        assertToast("缓存已清除");
        assertFalse(cached.exists());
        assertFalse(full.equals(text(settings, R.id.tv_setting_cache_size)));
        tap(settings, R.id.tv_setting_about);
        assertEquals(About_Activity.class.getName(), nextStarted());

        tap(settings, R.id.iv_setting_unlogin);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertFalse(server.sessions.containsKey(session));
        // The "x" default makes these checks require the keys to hold an empty value rather than
        // be missing.
        assertEquals("", SpUtil.getsString("login_cookie", "x"));
        assertEquals("", SpUtil.getsString("usrtoken", "x"));
    }

    @Test
    public void aboutShowsTheVersionChecksForANewerOneAndOpensPolicyAndAgreement() {
        Activity about = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), About_Activity.class));
        assertEquals("1.0版本", text(about, R.id.about_version));
        tap(about, R.id.tv_about_policy);
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        // The policy link passes no intent_data, while the agreement link passes "1";
        // PrivacyActivity uses this to choose its page.
        assertEquals(null, policy.getStringExtra("intent_data"));
        tap(about, R.id.tv_about_user_agreement);
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("intent_data"));

        tap(about, R.id.about_cheak_new);
        // The check is asynchronous; the dialog offers V1.1 from the versions table.
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("V1.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_version)).getText().toString());
        // Once the offered version is 1.0, the same button answers with the up-to-date toast
        // instead of a dialog.
        server.table("versions").get(0).getAsJsonObject().addProperty("version", "1.0");
        tap(about, R.id.about_cheak_new);
        assertToast("已是最新版本");
    }

    private static String privacyPage(Activity privacy) {
        // The SDK WebView wraps a platform WebView, and only that inner view records the last
        // loaded URL.
        WebView web = privacy.findViewById(R.id.wv_hot_information);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void privacyShowsThePolicyOrTheAgreement() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
        Activity policy = Screens.launch(intent);
        assertEquals("隐私政策", text(policy, R.id.tv_top_title));
        assertTrue(privacyPage(policy).endsWith("type=policy"));
        // putExtra changes the same intent object, so the second launch carries "1" and loads the
        // agreement.
        Activity agreement = Screens.launch(intent.putExtra("intent_data", "1"));
        assertEquals("用户协议", text(agreement, R.id.tv_top_title));
        assertTrue(privacyPage(agreement).endsWith("type=protocol"));
    }

    @Test
    public void renewalAlertFromAPushShowsTheDaysAndCallsCustomerService() {
        // Calls the receiver directly, as the push service would; type 8 opens the renewal alert
        // with workParam as its day count.
        new MyPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "账号到期提醒", "",
                "{\"workType\": \"8\", \"workParam\": \"15\"}");
        Activity alert = Screens.next();
        assertTrue(alert instanceof AccountAlertActivity);
        assertEquals("15", text(alert, R.id.tv_account_residue_day));

        tap(alert, R.id.ll_customer_service);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete_confirm).performClick();
        // Confirming the call first requests the phone permission instead of calling.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(alert).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests, so the denial is delivered by hand.
        alert.onRequestPermissionsResult(0x1001, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        // A denial offers a dialog whose confirm button opens the app's system settings page.
        assertTrue(settings instanceof OpenSettingDialog);
        settings.findViewById(R.id.tv_dialog_delete_confirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Once the permission is granted, the same taps start the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(alert, R.id.ll_customer_service);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete_confirm).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void feedbackUploadsItsPicturesThenIsStored() throws IOException {
        MainActivity main = meTab();
        tap(main, R.id.mciv_mine_feedback);
        Activity feedback = Screens.next();
        tap(feedback, R.id.tv_feedback_confirm);
        assertToast("请输入您要反馈的信息!");
        // 501 characters, one over the 500 limit, are refused with the limit toast.
        type(feedback, R.id.et_feedback_suggestion, new String(new char[501]).replace('\0', '字'));
        tap(feedback, R.id.tv_feedback_confirm);
        assertToast("文字输入限制500字以内，请重新编辑");
        // Text made only of spaces counts as empty.
        type(feedback, R.id.et_feedback_suggestion, "   ");
        tap(feedback, R.id.tv_feedback_confirm);
        assertToast("请输入您要反馈的信息!");

        type(feedback, R.id.et_feedback_suggestion, "视频偶尔卡顿");
        type(feedback, R.id.et_feedback_contact, "zhangsan@example.com");
        tap(feedback, R.id.ftv_type_3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = feedback.findViewById(R.id.nsgv_mfeedback_img);
        // Tapping the first grid cell opens the picture picker for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath()));
        // The picker returns file paths under select_result; the grid then holds 3 items for the
        // two pictures.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(3, grid.getAdapter().getCount());

        tap(feedback, R.id.tv_feedback_confirm);
        assertToast("提交成功，感谢您的反馈");
        // Exactly one record is stored, so the refused attempts above stored nothing.
        assertEquals(1, server.table("feedbacks").size());
        JsonObject stored = server.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("视频偶尔卡顿|zhangsan@example.com|3|10001", stored.get("suggestion").getAsString() + "|"
                + stored.get("contact").getAsString() + "|" + stored.get("type").getAsInt() + "|" + stored.get("userId").getAsString());
        // Both pictures are uploaded before the record is stored, and each stored URL must serve a
        // non-empty body.
        assertEquals(2, stored.getAsJsonArray("images").size());
        for (JsonElement image : stored.getAsJsonArray("images")) assertTrue(fetch(image.getAsString()).length > 0);
    }
}
