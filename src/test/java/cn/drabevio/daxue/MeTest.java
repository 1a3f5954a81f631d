package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.me.feedback.FeedbackActivity;
import cn.drabevio.daxue.modules.me.information.PersonalInformationActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.modules.me.setting.SettingActivity;
import cn.drabevio.daxue.modules.study.help.StudyHelpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** M1 to M12: the Me tab and the screens it and the message centre open, against the stand-in server. */
public class MeTest extends AppTest {

    private static final String ACCOUNT = "13800000001";

    /** The class of the activity the app asked for next (not launched). */
    private static String nextStarted() {
        Screens.await(Screens::started);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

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

        int[] shortcuts = {R.id.iv_top_notice, R.id.ll_top_user_info, R.id.mciv_mine_data_download,
                R.id.mciv_mine_help_center, R.id.mciv_mine_setting, R.id.mciv_mine_feedback};
        Class<?>[] screens = {NoticeClassityActivity.class, PersonalInformationActivity.class, DataDownloadActivity.class,
                StudyHelpActivity.class, SettingActivity.class, FeedbackActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            tap(main, shortcuts[i]);
            assertEquals(screens[i].getName(), nextStarted());
        }
    }
}
