package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.friend.FindFragment;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F1-F9: the friend circle, posts, post detail, ideas on courses, favourites, history, my posts and another user's page. */
public class FriendTest extends AppTest {

    private static FindFragment feed(MainActivity main) {
        tap(main, R.id.ll_tab_friend);
        FindFragment find = (FindFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.id_viewpager)).getAdapter()).getItem(2);
        assertTrue(Screens.await(() -> find.friendAdapter != null));
        Screens.pass(300);
        return find;
    }

    /** The row of the list at that position, bound as the list binds it (a list in a scroll view lays out one screen here). */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The class and course or user of the screen the app asked for next. */
    private static String started(String extra) {
        Screens.await(Screens::started);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra(extra);
    }

    @Test
    public void feedShowsTheCompanysPostsAndOpensAuthorCourseAndPictures() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        FindFragment find = feed(main);
        RecyclerView list = find.getView().findViewById(R.id.rv_my_friend);
        assertEquals(6, list.getAdapter().getItemCount());
        View quote = row(list, 0);
        assertEquals("王五|这一章的案例很实用。|引自 第1章 战略思维十二讲|战略思维十二讲", text(quote, R.id.tv_my_friend_user_name) + "|"
                + text(quote, R.id.tv_my_friend_content) + "|" + text(quote, R.id.tv_my_friend_kopint_title) + "|" + text(quote, R.id.tv_my_friend_course_title));
        View course = row(list, 1);
        assertEquals("王五|1", text(course, R.id.tv_my_friend_land_name) + "|" + text(course, R.id.tv_my_friend_laud_num));
        assertEquals("李四: 有问题可以一起讨论。|张三回复李四: 好的，我也在学。|", CourseTest.texts(course.findViewById(R.id.ll_my_friend_commend_detail)));
        assertEquals(View.GONE, course.findViewById(R.id.tv_my_friend_delete).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.tv_my_friend_delete).getVisibility());

        course.findViewById(R.id.iv_my_friend_avater).performClick();
        assertEquals("UserInfoDetailActivity 10002", started("userId"));
        course.findViewById(R.id.ll_my_friend_course_detail).performClick();
        assertEquals("CourseVideoPlayActivity 101", started("courseId"));

        GridView pictures = row(list, 2).findViewById(R.id.nsgv_my_friend_message_img);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        ViewGroup content = main.findViewById(android.R.id.content);
        ImageWatcher watcher = (ImageWatcher) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertEquals("2/2|", CourseTest.texts(watcher.getChildAt(1)));
    }
}
