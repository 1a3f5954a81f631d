/*
 * Builds the two study plan pages and keeps the activity's tab labels and underline images in step
 * with the selected page. refreshViewPagerData creates one StudyPlanFragment per title, passes
 * each one its title and a timeType, and attaches them through a FragmentPagerAdapter. A page
 * change listener calls setTabSelect, which reads and restyles the activity's tab views.
 */
package cn.drabevio.daxue.modules.home.plan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.modules.home.plan.studyplan.StudyPlanFragment;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningPlanPresenter implements LearningPlanContract.Presenter {

    private final LearningPlanActivity learningPlanActivity;

    public LearningPlanPresenter(LearningPlanActivity learningPlanActivity) {
        this.learningPlanActivity = learningPlanActivity;
    }

    @Override
    public void start() {

    }

    /**
     * 刷新ViewPager数据
     */
    @Override
    public void refreshViewPagerData(ViewPager vp) {
        LogUtil.e("===================refreshViewPagerData=========================");
        // The order of this list fixes the page order and each page's timeType.
        List<String> titleList = new ArrayList<>();
        titleList.add("进行中");
        titleList.add("已过期");

        final List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            StudyPlanFragment newsItemFragment = new StudyPlanFragment();
            Bundle bundle = new Bundle();
            bundle.putString("INDUSTRY_PART_NAME", titleList.get(i));
            // timeType is one-based: page 0 ("进行中") gets 1 and page 1 ("已过期") gets 2.
            // StudyPlanFragment sends it to the server as the plan filter.
            bundle.putInt("timeType", i + 1);
            newsItemFragment.setArguments(bundle);
            fragments.add(newsItemFragment);
        }

        // The fragment list is built once and fixed, so getItem and getCount always agree with it.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(learningPlanActivity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title comes from the position, not from titleList; for position 1 it is
                // "条目数：1".
                return "条目数：" + position;
            }
        };

        vp.setAdapter(adapter);
        // With a limit of 2, both pages are kept alive, so switching tabs does not destroy and
        // reload either list.
        vp.setOffscreenPageLimit(fragments.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights the tab for page i, using R.color.text for the selected label and
     * R.color.color_99 for the other, and shows only the selected underline. For i = 1, the
     * expired label gets R.color.text and its line is VISIBLE, while the in-progress label turns
     * color_99 and its line is GONE. Any other value greys both labels and hides both lines.
     */
    public void setTabSelect(int i) {
        learningPlanActivity.tv_learning_planing.setTextColor(i == 0 ? learningPlanActivity.getResources().getColor(R.color.text) : learningPlanActivity.getResources().getColor(R.color.color_99));
        learningPlanActivity.tv_learning_planed.setTextColor(i == 1 ? learningPlanActivity.getResources().getColor(R.color.text) : learningPlanActivity.getResources().getColor(R.color.color_99));
        learningPlanActivity.iv_learning_planing.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        learningPlanActivity.iv_learning_planed.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
    }

}
