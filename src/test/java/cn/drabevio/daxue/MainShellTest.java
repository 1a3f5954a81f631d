/*
 * Launches MainActivity directly, without logging in through the UI, and checks its shell. The
 * pager holds five pages, and tapping a tab selects its page and moves the blue highlight to that
 * tab's label. A first back press only shows a toast, and a second one finishes the activity.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.course.CourseFrement;
import cn.drabevio.daxue.modules.home.HomeFragment;
import cn.drabevio.daxue.modules.me.MineFragment;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.widget.viewpage.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S7: the main shell after login: its tab pages, the tab bar, and a double back to quit. */
public class MainShellTest extends AppTest {

    /**
     * The highlight colour is read from resources, so the assertions follow the theme value.
     */
    private static int blue() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color.basic_blue);
    }

    @Test
    public void tabsSwitchPagesAndDoubleBackQuits() {
        // Cleared before launch, in the same way the password test clears it before opening the
        // login screen.
        SpUtil.putBoolean("SP_LOGIN_ALART", false);
        MainActivity main = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_data", "main"));
        Screens.pass(1000);
        NoScrollViewPager pager = main.findViewById(R.id.id_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // There are five pages, while only three tabs are tapped here; Mine maps to page 3 and
        // Course to page 4.
        assertEquals(5, pages.getCount());
        assertTrue(pages.getItem(0) instanceof HomeFragment);
        assertEquals(blue(), ((TextView) main.findViewById(R.id.tab_home_text)).getCurrentTextColor());

        tap(main, R.id.ll_tab_mine);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pages.getItem(3) instanceof MineFragment);
        tap(main, R.id.ll_tab_course);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(pages.getItem(4) instanceof CourseFrement);
        assertEquals(blue(), ((TextView) main.findViewById(R.id.tab_course_text)).getCurrentTextColor());
        // Selecting a tab also takes the highlight off the tab selected before it.
        assertFalse(blue() == ((TextView) main.findViewById(R.id.tab_home_text)).getCurrentTextColor());
        tap(main, R.id.ll_tab_home);
        assertEquals(0, pager.getCurrentItem());

        // The first back press is refused with a hint toast; only a second one finishes.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
