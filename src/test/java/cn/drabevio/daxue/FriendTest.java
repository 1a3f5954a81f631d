/*
 * Robolectric tests cover the friend circle feed, post detail, ideas on chapters, favourites,
 * study history, my posts and another user's page. They act through views and check both what is
 * shown and what the test server's tables (messages, comments, likes, favorites, kpointStudy and
 * others) hold afterwards. feed reaches the FindFragment through the main screen's view pager;
 * holder and row bind adapter rows directly, as the list would. sendComment fills the comment
 * dialog fragment, and started reads the next started screen as a class name and one extra.
 * Several tests depend on an earlier step's server state, such as a like or comment made before it
 * is taken back or deleted.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.friend.FindFragment;
import cn.drabevio.daxue.modules.friend.collect.MyCollectActivity;
import cn.drabevio.daxue.modules.friend.courseIdea.CourseIdeaActivity;
import cn.drabevio.daxue.modules.friend.history.MyHistoryActivity;
import cn.drabevio.daxue.modules.friend.history.MyHistoryAdapter;
import cn.drabevio.daxue.modules.friend.idea.MyIdeaActivity;
import cn.drabevio.daxue.modules.friend.detail.FriendCircleDetailActivity;
import cn.drabevio.daxue.modules.friend.send.MessageSendActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcher;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

/** F1-F9: the friend circle, posts, post detail, ideas on courses, favourites, history, my posts and another user's page. */
public class FriendTest extends AppTest {

    private static FindFragment feed(MainActivity main) {
        // Opens the friend tab and takes page 2 of the pager's adapter as the FindFragment;
        // waiting for its friendAdapter means the first load has arrived before the test reads the
        // list.
        tap(main, R.id.ll_tab_friend);
        FindFragment find = (FindFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(2);
        assertTrue(Screens.await(() -> find.friendAdapter != null));
        Screens.pass(300);
        return find;
    }

    /** A holder of the list bound to that position, as the list binds it. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created for that position's view type, so rows with different layouts each
        // get their own layout before binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }
    /** The class and course or user of the screen the app asked for next. */
    private static String started(String extra) {
        Screens.await(Screens::started);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy pattern removes everything up to the last dot of the class name, so a started
        // user page reads "UserInfoDetailActivity 10002".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra(extra);
    }

    @Test
    public void feedShowsTheCompanysPostsAndOpensAuthorCourseAndPictures() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        FindFragment find = feed(main);
        RecyclerView list = find.getView().findViewById(R.id.rv_my_friend);
        assertEquals(8, list.getAdapter().getItemCount());
        // All eight posts are laid out as children, not only counted by the adapter.
        assertEquals(8, list.getChildCount());
        View quote = row(list, 0);
        assertEquals("王五|这一章的案例很实用。|引自 第1章 战略思维十二讲|战略思维十二讲", text(quote, R.id.tv_my_friend_user_name) + "|"
                + text(quote, R.id.tv_my_friend_content) + "|" + text(quote, R.id.tv_my_friend_kopint_title) + "|" + text(quote, R.id.tv_my_friend_course_title));
        View course = row(list, 1);
        assertEquals("王五|1", text(course, R.id.tv_my_friend_land_name) + "|" + text(course, R.id.tv_my_friend_laud_num));
        // A reply shows both names with "回复" between them, while a plain comment shows only its
        // author.
        assertEquals("李四: 有问题可以一起讨论。|张三回复李四: 好的，我也在学。|", CourseTest.texts(course.findViewById(R.id.ll_my_friend_commend_detail)));
        assertEquals(View.GONE, course.findViewById(R.id.tv_my_friend_delete).getVisibility());
        // Only post 3, which belongs to the logged-in user, shows the delete button.
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.tv_my_friend_delete).getVisibility());

        course.findViewById(R.id.iv_my_friend_avater).performClick();
        assertEquals("UserInfoDetailActivity 10002", started("userId"));
        course.findViewById(R.id.ll_my_friend_course_detail).performClick();
        assertEquals("CourseVideoPlayActivity 101", started("courseId"));

        GridView pictures = row(list, 2).findViewById(R.id.nsgv_my_friend_message_img);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The image watcher is added as the last child of the content view; its child 1 holds the
        // page counter, "2/2" for the second of two pictures.
        ImageWatcher watcher = (ImageWatcher) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertEquals("2/2|", CourseTest.texts(watcher.getChildAt(1)));
    }
    /** Writes that text in the comment box the app opened, and sends it. */
    private static void sendComment(FragmentActivity host, String hint, String text) {
        // Lets the dialog fragment tagged "commentDialog" be added before it is looked up.
        Screens.pass(300);
        DialogFragment box = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("commentDialog");
        EditText input = box.getView().findViewById(R.id.comm_et);
        // The hint names the person being answered, so it shows whether the box opened for the
        // post or for a reply.
        assertEquals(hint, input.getHint().toString());
        input.setText(text);
        box.getView().findViewById(R.id.comm_bt).performClick();
        // Leaves time for the comment to be sent and the rows to be rebuilt before the caller
        // reads them.
        Screens.pass(1500);
    }
    private static String comments(View row, int container) {
        return CourseTest.texts(row.findViewById(container));
    }

    @Test
    public void likeIsCountedOncePerUserAndUnlikeTakesItBack() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        RecyclerView list = feed(main).getView().findViewById(R.id.rv_my_friend);
        // Post 3 had one like; this tap adds the logged-in user's like.
        row(list, 3).findViewById(R.id.ll_friend_message_laud).performClick();
        Supplier<String> liked = () -> text(row(list, 3), R.id.tv_my_friend_land_name) + "|" + text(row(list, 3), R.id.tv_my_friend_laud_num);
        // Both the server count and the row must change; the names are joined with two spaces.
        assertTrue(Screens.await(() -> likes(1, 3) == 2 && liked.get().equals("李四  张三|2")));

        Screens.pass(300);
        row(list, 3).findViewById(R.id.ll_friend_message_laud).performClick();
        // A second tap on the same post takes the like back, in the server and in the row.
        assertTrue(Screens.await(() -> likes(1, 3) == 1 && liked.get().equals("李四|1")));

        // Liked meanwhile on another phone: the second like is answered with the server's message.
        server.table("likes").add(JsonParser.parseString("{\"likeId\": 9, \"type\": 1, \"targetId\": 3, \"userId\": 10001, \"createTime\": \"2024-05-11 08:00:00\"}"));
        Screens.pass(300);
        row(list, 3).findViewById(R.id.ll_friend_message_laud).performClick();
        assertToast("您已经点过赞了");
        // The server answers with its message and keeps the count at 2, so the row, which still
        // shows the post as unliked, did not add another like.
        assertEquals(2, likes(1, 3));
    }

    @Test
    public void commentsAndRepliesAndOnlyOnesOwnCommentIsDeleted() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        FindFragment find = feed(main);
        RecyclerView list = find.getView().findViewById(R.id.rv_my_friend);
        // The comment button on post 3 opens the box addressed to the post's author.
        row(list, 3).findViewById(R.id.ll_friend_message_commend).performClick();
        sendComment(main, "评论 张三", "周末继续");
        assertEquals("张三: 周末继续|", comments(row(list, 3), R.id.ll_my_friend_commend_detail));
        JsonObject stored = server.find("comments", "content", "周末继续");
        // A comment on a post is stored with commType 1, the post id as target_id and the writer's
        // userId.
        assertEquals("1|3|10001", stored.get("commType") + "|" + stored.get("target_id") + "|" + stored.get("userId"));

        ((ViewGroup) row(list, 1).findViewById(R.id.ll_my_friend_commend_detail)).getChildAt(0).performClick();
        // Tapping an existing comment opens the box as a reply to that comment's author.
        sendComment(main, "评论 李四", "明白了");
        JsonObject reply = server.find("comments", "content", "明白了");
        // The reply is stored with commType 5 and points at user 10002 and comment 4; it is
        // appended after the earlier comments.
        assertEquals("5|5|10002|4", reply.get("commType") + "|" + reply.get("target_id") + "|" + reply.get("toUid") + "|" + reply.get("toCommentId"));
        assertEquals("李四: 有问题可以一起讨论。|张三回复李四: 好的，我也在学。|张三回复李四: 明白了|", comments(row(list, 1), R.id.ll_my_friend_commend_detail));

        Screens.pass(300);
        ((ViewGroup) row(list, 1).findViewById(R.id.ll_my_friend_commend_detail)).getChildAt(1).performClick();
        // The popup's copy puts the comment's text alone, without the names, on the clipboard.
        inDialog(R.id.tv_select_copy);
        assertEquals("好的，我也在学。", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        ((ViewGroup) row(list, 1).findViewById(R.id.ll_my_friend_commend_detail)).getChildAt(1).performClick();
        // The second row is the logged-in user's own reply, so deleting it succeeds on the server
        // and in the row.
        inDialog(R.id.tv_select_delete);
        assertToast("删除成功");
        assertEquals(null, server.find("comments", "commentId", "5"));
        assertEquals("李四: 有问题可以一起讨论。|张三回复李四: 明白了|", comments(row(list, 1), R.id.ll_my_friend_commend_detail));

        // Another's comment, deleted as the popup's delete would: the server keeps it.
        find.presenter.deleteFriendComment(1, 0);
        // Deleting the first comment of post 1, written by another user, is refused with a toast.
        assertToast("只能删除自己的评论");
        assertTrue(server.find("comments", "commentId", "4") != null);
        // The local list for post 1 still holds both remaining comments after the refusal.
        assertEquals(2, find.friendList.get(1).getComment().size());
    }

    @Test
    public void ownPostIsDeletedAndTheFeedPagesByPulling() {
        for (int i = 0; i < 10; i++) {
            // Adds ten posts by user 10002; i % 9 + 1 gives days 1 to 9, so i = 9 falls back to
            // April 1.
            server.table("messages").add(JsonParser.parseString("{\"messageId\": " + (20 + i) + ", \"userId\": 10002, \"type\": \"1\", "
                    + "\"content\": \"第" + i + "条\", \"targetId\": \"0\", \"images\": [], \"messageCreateTime\": \"2024-04-0" + (i % 9 + 1) + " 07:00:00\"}"));
        }
        MainActivity main = logInToMain("13800000001", "daxue123");
        FindFragment find = feed(main);
        RecyclerView list = find.getView().findViewById(R.id.rv_my_friend);
        // With these ten the server holds 18 posts; the first page shows 10 of them and a pull up
        // loads the other 8.
        assertEquals(10, list.getAdapter().getItemCount());
        find.onPullUpToRefresh(null);
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 18));

        // Row 3 is the logged-in user's own post, the only one here with a delete button.
        row(list, 3).findViewById(R.id.tv_my_friend_delete).performClick();
        inDialog(R.id.tv_dialog_delete_confirm);
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 17));
        assertEquals(null, server.find("messages", "messageId", "3"));
        // Deleting the post also removed its likes from the server.
        assertEquals(0, likes(1, 3));
        // The next post moves up into position 3.
        assertEquals("分享一下本周的学习心得：每天坚持半小时。", text(row(list, 3), R.id.tv_my_friend_content));

        server.table("messages").remove(server.find("messages", "messageId", "6"));
        find.onPullDownToRefresh(null);
        // Removing post 6 and pulling down reloads from the first page, so the list drops back to
        // one page of 10.
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("推荐这门课，讲得很透彻。", text(row(list, 0), R.id.tv_my_friend_content));
    }

    @Test
    public void newPostUploadsItsPicturesThenHeadsTheFeed() throws IOException {
        MainActivity main = logInToMain("13800000001", "daxue123");
        FindFragment find = feed(main);
        // A user the company has silenced has no pen.
        SpUtil.putString(Constants.IS_PUSH_FORBIDDEN, "1");
        // Clears started screens so the check below sees only what the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main, R.id.iv_friend_circle_send);
        // With the forbidden flag at "1" the send button starts nothing.
        assertFalse(Screens.started());
        SpUtil.putString(Constants.IS_PUSH_FORBIDDEN, "0");
        tap(main, R.id.iv_friend_circle_send);
        // Keeps the request the main screen made, so its result can be delivered back at the end.
        ShadowActivity.IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
        Activity send = Screens.next();
        assertTrue(send instanceof MessageSendActivity);
        tap(send, R.id.iv_top_title_other);
        assertToast("内容和图片不能同时为空!");
        // 501 null chars replaced by '字' make text one over the 500 limit.
        type(send, R.id.et_message_send_content, new String(new char[501]).replace('\0', '字'));
        tap(send, R.id.iv_top_title_other);
        assertToast("文字输入限制500字以内，请重新编辑");

        // The % and + in the text must be stored unchanged.
        type(send, R.id.et_message_send_content, "分享会 100% 干货+笔记");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = send.findViewById(R.id.nsgv_message_send_message_img);
        // Cell 0 of the picture grid opens the picker; the picked paths come back in the
        // "select_result" extra.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(MeTest.picture("a.png").getPath(), MeTest.picture("b.png").getPath()));
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The two picked pictures plus one further cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());
        tap(send, R.id.iv_top_title_other);
        assertTrue(Screens.await(send::isFinishing));
        // The send screen finishes with result code 1004 once the post is stored.
        assertEquals(1004, shadowOf(send).getResultCode());

        // The new post is stored as message 9, with type 2 and the logged-in user as its author.
        JsonObject post = server.find("messages", "messageId", "9");
        assertEquals("2|分享会 100% 干货+笔记|10001", post.get("type").getAsString() + "|" + post.get("content").getAsString() + "|" + post.get("userId"));
        assertEquals(2, post.getAsJsonArray("images").size());
        for (JsonElement image : post.getAsJsonArray("images")) {
            // Each stored originImage URL must serve a non-empty body, so the pictures were
            // uploaded, not only named.
            try (InputStream in = new URL(image.getAsJsonObject().get("originImage").getAsString()).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
        // Handing 1004 back to the main screen reloads the feed, which then shows the new post
        // first with both pictures.
        shadowOf(main).receiveResult(asked.intent, 1004, new Intent());
        RecyclerView list = find.getView().findViewById(R.id.rv_my_friend);
        assertTrue(Screens.await(() -> list.getAdapter().getItemCount() == 9));
        assertEquals("分享会 100% 干货+笔记", text(row(list, 0), R.id.tv_my_friend_content));
        assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.nsgv_my_friend_message_img)).getAdapter().getCount());
    }

    private static Intent detail(String timeLineId) {
        return new Intent(RuntimeEnvironment.getApplication(), FriendCircleDetailActivity.class).putExtra("timeLineId", timeLineId);
    }

    @Test
    public void postDetailLikesCommentsAndOpensWhatItShows() {
        logInToMain("13800000001", "daxue123");
        Activity detail = Screens.launch(detail("4"));
        assertTrue(Screens.await(() -> "李四".equals(text(detail, R.id.tv_friend_circle_detail_user_name))));
        // The logged-in user has liked post 4, so the first tap below takes the like back and the
        // second adds it again.
        assertEquals("张三|1", text(detail, R.id.tv_friend_circle_detail_land_name) + "|" + text(detail, R.id.tv_friend_circle_detail_laud_num));
        // Post 4 belongs to another user, so its delete button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_friend_circle_detail_delete).getVisibility());
        GridView pictures = detail.findViewById(R.id.nsgv_friend_circle_detail_message_img);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        ViewGroup content = detail.findViewById(android.R.id.content);
        // Tapping the first picture opens the watcher at "1/2".
        assertEquals("1/2|", CourseTest.texts(((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1)));

        tap(detail, R.id.ll_friend_circle_detail_message_laud);
        assertToast("取消点赞成功");
        assertEquals("0", text(detail, R.id.tv_friend_circle_detail_laud_num));
        assertEquals(0, likes(1, 4));
        tap(detail, R.id.ll_friend_circle_detail_message_laud);
        assertToast("点赞成功");
        assertEquals(1, likes(1, 4));

        tap(detail, R.id.ll_friend_circle_detail_message_commend);
        sendComment((FragmentActivity) detail, "评论 李四", "拍得真好");
        ViewGroup rows = detail.findViewById(R.id.ll_friend_circle_detail_commend_detail);
        assertEquals("张三: 拍得真好|", CourseTest.texts(rows));
        assertEquals("1", text(detail, R.id.tv_friend_circle_detail_comment_num));
        // Tapping the user's own new comment opens the popup whose delete removes it.
        rows.getChildAt(0).performClick();
        inDialog(R.id.tv_select_delete);
        assertToast("删除成功");
        assertEquals(0, rows.getChildCount());
        assertEquals("0", text(detail, R.id.tv_friend_circle_detail_comment_num));
        // With no comments left the like area stays visible, since the post still has its like.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_friend_circle_detail_land).getVisibility());

        tap(detail, R.id.iv_friend_circle_detail_avater);
        assertEquals("UserInfoDetailActivity 10002", started("userId"));
        // Post 5 quotes a course, so its course block opens that course's player.
        Activity quoting = Screens.launch(detail("5"));
        assertTrue(Screens.await(() -> "高效团队管理".equals(text(quoting, R.id.tv_friend_circle_detail_course_title))));
        tap(quoting, R.id.ll_friend_circle_detail_course_detail);
        assertEquals("CourseVideoPlayActivity 101", started("courseId"));

        // A comment box open when the system re-creates the screen (another setting, or the app restored) closes.
        ActivityController<FriendCircleDetailActivity> again = Robolectric.buildActivity(FriendCircleDetailActivity.class, detail("4")).setup();
        assertTrue(Screens.await(() -> "李四".equals(text(again.get(), R.id.tv_friend_circle_detail_user_name))));
        tap(again.get(), R.id.ll_friend_circle_detail_message_commend);
        Screens.pass(300);
        again.recreate();
        Screens.pass(300);
        // After recreate no fragment is left under the comment box's tag.
        assertEquals(null, again.get().getSupportFragmentManager().findFragmentByTag("commentDialog"));
    }

    @Test
    public void deletingTheOwnPostClosesItsDetail() {
        logInToMain("13800000001", "daxue123");
        Activity detail = Screens.launch(detail("3"));
        assertTrue(Screens.await(() -> "张三".equals(text(detail, R.id.tv_friend_circle_detail_user_name))));
        // On the user's own post the delete control shows the text "删除".
        assertEquals("删除", text(detail, R.id.iv_friend_circle_detail_delete));
        tap(detail, R.id.iv_friend_circle_detail_delete);
        inDialog(R.id.tv_dialog_delete_confirm);
        assertToast("朋友圈消息删除成功");
        // Deleting the post finishes its detail screen.
        assertTrue(detail.isFinishing());
        assertEquals(null, server.find("messages", "messageId", "3"));
    }

    @Test
    public void ideaOnAChapterShowsInMyPostsAndTheFeed() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        // As the player starts it for its second chapter.
        Activity idea = Screens.launch(new Intent(main, CourseIdeaActivity.class).putExtra("type", "3")
                .putExtra("targetId", "1002").putExtra("targetName", "第2章 高效团队管理"));
        // The idea screen prefixes the chapter name it was given with "引自 ".
        assertEquals("引自 第2章 高效团队管理", text(idea, R.id.tv_course_idea_title));
        type(idea, R.id.et_course_idea_content, "目标要清晰 & 可衡量");
        tap(idea, R.id.iv_top_title_other);
        assertTrue(Screens.await(idea::isFinishing));
        JsonObject stored = server.find("messages", "messageId", "9");
        // The idea is stored as a type 3 message that targets chapter 1002.
        assertEquals("3|1002|目标要清晰 & 可衡量", stored.get("type").getAsString() + "|" + stored.get("targetId").getAsString() + "|" + stored.get("content").getAsString());

        Activity mine = Screens.launch(new Intent(main, MyIdeaActivity.class));
        RecyclerView posts = mine.findViewById(R.id.rv_my_idea);
        assertTrue(Screens.await(() -> posts.getAdapter() != null));
        // The newest post comes first, so row 0 of my posts is the idea just sent.
        View row = row(posts, 0);
        assertEquals("目标要清晰 & 可衡量|引自 第2章 高效团队管理|高效团队管理", text(row, R.id.tv_my_idea_content) + "|"
                + text(row, R.id.tv_my_idea_kopint_title) + "|" + text(row, R.id.tv_my_idea_course_title));
        row.findViewById(R.id.ll_my_idea_course_detail).performClick();
        assertEquals("CourseVideoPlayActivity 101", started("courseId"));
        // A new main screen is launched so the feed loads again and shows the idea first.
        MainActivity back = Screens.launch(new Intent(main, MainActivity.class));
        RecyclerView feed = feed(back).getView().findViewById(R.id.rv_my_friend);
        assertEquals("目标要清晰 & 可衡量|引自 第2章 高效团队管理", text(row(feed, 0), R.id.tv_my_friend_content) + "|" + text(row(feed, 0), R.id.tv_my_friend_kopint_title));
    }

    @Test
    public void favouritesPageAndTheSelectedOnesAreRemoved() {
        int[] courses = {101, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112};
        // Adds eleven favourites with ids 2 to 12, which with the seeded favourite 1 make twelve,
        // one page of 10 and a second of 2.
        for (int i = 0; i < courses.length; i++) {
            server.table("favorites").add(JsonParser.parseString("{\"id\": " + (i + 2) + ", \"userId\": \"10001\", \"courseId\": "
                    + courses[i] + ", \"create_time\": \"2024-05-03 10:00:00\"}"));
        }
        MainActivity main = logInToMain("13800000001", "daxue123");
        MyCollectActivity collect = Screens.launch(new Intent(main, MyCollectActivity.class));
        ListView list = collect.findViewById(R.id.nslv_my_collect);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
        assertEquals("创新思维训练|朱丽|", MeTest.row(list, 0, R.id.tv_course_collect_title, R.id.tv_course_collect_teacher_name));
        collect.onPullUpToRefresh(null);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 12));
        // Row 11 is favourite 1 and row 0 favourite 12, as the deletions below show; row 11 opens
        // course 102.
        CourseTest.tapRow(list, 11);
        assertEquals("CourseVideoPlayActivity 102", started("courseId"));

        // The delete bar shows only in edit mode.
        assertEquals(View.GONE, collect.findViewById(R.id.ll_my_collect_bottom_delete).getVisibility());
        tap(collect, R.id.iv_my_collect_edit);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ll_my_collect_bottom_delete).getVisibility());
        tap(collect, R.id.tv_my_collect_bottom_delete);
        // Deleting with nothing selected is refused with a toast.
        assertToast("请至少选中一条数据！");
        CourseTest.tapRow(list, 0);
        CourseTest.tapRow(list, 11);
        tap(collect, R.id.tv_my_collect_bottom_delete);
        inDialog(R.id.tv_dialog_delete_confirm);
        assertToast("取消收藏成功");
        // Two of the twelve were removed, leaving 10 on the server.
        assertEquals(10, server.table("favorites").size());
        assertEquals(null, server.find("favorites", "id", "1"));
        assertEquals(null, server.find("favorites", "id", "12"));
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 10));

        // Select all followed by delete empties both the list and the server table and shows the
        // empty view.
        tap(collect, R.id.tv_my_collect_bottom_select_all);
        tap(collect, R.id.tv_my_collect_bottom_delete);
        inDialog(R.id.tv_dialog_delete_confirm);
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 0));
        assertEquals(0, server.table("favorites").size());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ell_my_collect_empty).getVisibility());
    }

    @Test
    public void historyGroupsRowsByDateAndOpensThePlayerOrTheSermon() {
        // Adds half of a 60-second chapter of course 103 studied on May 6, shown below as 50%.
        server.table("kpointStudy").add(JsonParser.parseString("{\"userId\": \"10001\", \"course_id\": 103, \"kpoint_id\": 1007, "
                + "\"paly_progress_last\": 30, \"play_progress_max\": 30, \"kpoint_duration_time\": 60, \"update_time\": \"2024-05-06 08:00:00\"}"));
        // A daily sermon (course type 7) studied the day before.
        server.table("courses").add(JsonParser.parseString("{\"id\": 130, \"type\": 7, \"category_id\": 1, \"title\": \"每日早课\", \"teacherName\": \"林涛\"}"));
        server.table("kpoints").add(JsonParser.parseString("{\"id\": 1030, \"course_id\": 130, \"sort\": 1, \"title\": \"早课一\", \"kpoint_duration_time\": 60}"));
        server.table("kpointStudy").add(JsonParser.parseString("{\"userId\": \"10001\", \"course_id\": 130, \"kpoint_id\": 1030, "
                + "\"paly_progress_last\": 60, \"play_progress_max\": 60, \"kpoint_duration_time\": 60, \"update_time\": \"2024-05-05 07:00:00\"}"));
        MainActivity main = logInToMain("13800000001", "daxue123");
        Activity history = Screens.launch(new Intent(main, MyHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.rv_my_history);
        assertTrue(Screens.await(() -> list.getAdapter() != null));
        // Only the first row of each date shows the date header, so four rows carry two dates.
        assertEquals(4, list.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            shown.append(row.findViewById(R.id.rv_my_history_data).getVisibility() == View.VISIBLE ? text(row, R.id.tv_my_history_data) + " " : "")
                    .append(text(row, R.id.tv_my_history_name)).append(' ').append(text(row, R.id.tv_study_history_percent)).append('|');
        }
        assertEquals("2024年05月06日 高效团队管理 已学14%|领导者的沟通艺术 已学50%|2024年05月05日 营销心理学 已学100%|每日早课 已学100%|", shown.toString());
        row(list, 1).performClick();
        assertEquals("CourseVideoPlayActivity 103", started("courseId"));
        row(list, 3).performClick();
        // A type 7 course opens the sermon screen instead of the player.
        assertEquals("DailySermonActivity 130", started("courseId"));
    }

    @Test
    public void myPostsKeepEachPostsOwnCommentsAndDeleteOneOfThem() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        MyIdeaActivity mine = Screens.launch(new Intent(main, MyIdeaActivity.class));
        RecyclerView posts = mine.findViewById(R.id.rv_my_idea);
        assertTrue(Screens.await(() -> posts.getAdapter() != null));
        assertEquals(2, posts.getAdapter().getItemCount());
        RecyclerView.ViewHolder held = holder(posts, 1);
        assertEquals("李四: 说得好，一起加油！|", comments(held.itemView, R.id.ll_my_idea_commend));
        // A recycled row shows the comments of its new post only.
        posts.getAdapter().bindViewHolder(held, 1);
        assertEquals("李四: 说得好，一起加油！|", comments(held.itemView, R.id.ll_my_idea_commend));
        // Binding the holder to post 0, which has no comments, clears the rows left from post 1.
        posts.getAdapter().bindViewHolder(held, 0);
        assertEquals("", comments(held.itemView, R.id.ll_my_idea_commend));
        assertEquals("0", text(held.itemView, R.id.tv_my_idea_comment_num));

        // Liking the user's own post from this screen adds a second like to post 3.
        row(posts, 0).findViewById(R.id.ll_friend_message_laud).performClick();
        assertTrue(Screens.await(() -> likes(1, 3) == 2 && text(row(posts, 0), R.id.tv_my_idea_land_name).equals("李四  张三")));
        Screens.pass(300);
        // Deleting the post removes it from the list and the server.
        row(posts, 0).findViewById(R.id.tv_my_idea_delete).performClick();
        inDialog(R.id.tv_dialog_delete_confirm);
        assertTrue(Screens.await(() -> posts.getAdapter().getItemCount() == 1));
        assertEquals(null, server.find("messages", "messageId", "3"));
    }

    @Test
    public void anotherUsersPageShowsHisPostsHistoryAndFigures() {
        // Adds 5400 seconds of study today for user 10002, which the figures page shows as 1.5
        // hours.
        JsonObject today = new JsonObject();
        today.addProperty("userId", "10002");
        today.addProperty("day", java.time.LocalDate.now().toString());
        today.addProperty("dayMaxTime", 5400);
        server.table("studyDays").add(today);
        MainActivity main = logInToMain("13800000001", "daxue123");
        RecyclerView feed = feed(main).getView().findViewById(R.id.rv_my_friend);
        row(feed, 1).findViewById(R.id.tv_my_friend_user_name).performClick();
        Activity page = Screens.next();
        assertTrue(page instanceof UserInfoDetailActivity);
        assertTrue(Screens.await(() -> "李四".equals(text(page, R.id.tv_mine_name))));
        RecyclerView list = page.findViewById(R.id.rv_user_info_message);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder held = holder(list, 0);
        assertEquals("李四: 有问题可以一起讨论。|张三回复李四: 好的，我也在学。|", comments(held.itemView, R.id.ll_user_info_message_commend_detail));
        // Rebinding the holder to a post with no comments must leave no rows from the first post.
        list.getAdapter().bindViewHolder(held, 1);
        assertEquals("", comments(held.itemView, R.id.ll_user_info_message_commend_detail));
        assertEquals("张三|1|0", text(held.itemView, R.id.tv_user_info_message_land_name) + "|" + text(held.itemView, R.id.tv_user_info_message_laud_num)
                + "|" + text(held.itemView, R.id.tv_user_info_message_comment_num));
        // The logged-in user had liked this post, so the tap takes the like back.
        held.itemView.findViewById(R.id.ll_user_info_message_laud).performClick();
        assertTrue(Screens.await(() -> likes(1, 4) == 0));

        tap(page, R.id.tv_user_study_history_list);
        // The history tab swaps the list's adapter for the history adapter.
        assertTrue(Screens.await(() -> list.getAdapter() instanceof MyHistoryAdapter));
        assertEquals("领导者的沟通艺术", text(row(list, 0), R.id.tv_my_history_name));
        tap(page, R.id.tv_user_study_data);
        assertTrue(Screens.await(() -> page.findViewById(R.id.ll_user_study_record).getVisibility() == View.VISIBLE));
        // The day total is the first line of the text, "2".
        assertEquals("2", text(page, R.id.sdiv_data_study_total_day).split("\n")[0]);
        assertEquals("1.5", text(page, R.id.tv_user_study_study_time_l));

        // A reload that fails ends the pull.
        server.table("users").remove(server.find("users", "userId", "10002"));
        // With user 10002 removed from the server, the reload fails.
        PullToRefreshBase<?> pull = page.findViewById(R.id.prs_user_info_details);
        CourseTest.pullDown(pull);
        // The pull header scrolling back to 0 shows the pull ended even though the load failed.
        assertTrue(Screens.await(() -> pull.getScrollY() == 0));
    }
}
