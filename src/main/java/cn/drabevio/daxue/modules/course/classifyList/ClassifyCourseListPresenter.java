/*
 * Loads the second-level tabs of a college and turns them into pager pages. courseTabData requests
 * page 1 of the college's folders, sized by the activity's pageSize. On success it prepends a tab
 * for the college itself, builds one list fragment per tab and wires the pager and tab layout
 * together. The presenter reads and writes the activity's public fields directly, so those views
 * must exist before the call.
 */
package cn.drabevio.daxue.modules.course.classifyList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.course.classifycourselist.ClassifyCourseListFragment;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassifyCourseListPresenter implements ClassifyCourseListContract.Presenter {
    private ClassifyCourseListActivity mView;

    public ClassifyCourseListPresenter(ClassifyCourseListActivity mClassifyDetailActivity) {
        mView = mClassifyDetailActivity;
    }

    @Override
    public void start() {

    }

    /**
     * 课程一级菜单下的二级菜单数据
     */
    @Override
    public void courseTabData() {
        // Integer.parseInt throws if collegeId is null or not a number, and no request is made.
        HttpClients.subscribe(HttpClients.courseService().getCourseTabFolderData(Integer.parseInt(mView.collegeId),
                1, mView.pageSize), new DefaultSubscriber<CourseTabBean>() {

            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(CourseTabBean bean) {
                mView.stopLoadingDialog();
                final List<CourseTabBean.RecordsBean> collegeTabList = bean.getRecords();
                // The records list is used as returned, so it must be non-null and allow
                // insertion. The first tab carries the college id itself: three folders from the
                // server give four tabs, and the first covers the whole college.
                collegeTabList.add(0, new CourseTabBean.RecordsBean("全部资料", mView.collegeId, Integer.valueOf(mView.collegeId)));
                mView.vp_enterprise.removeAllViews();
                LogUtil.e("===================courseTabData=========================");
                mView.tl_course_tab.setTabPaddingLeftAndRight(20, 20);
                mView.tl_course_tab.setSelectedTabIndicatorHeight(mView.getResources().getDimensionPixelOffset(R.dimen.dp_1));
                final List<ClassifyCourseListFragment> fragments = new ArrayList<>();
                for (int i = 0; i < collegeTabList.size(); i++) {
                    ClassifyCourseListFragment fragment = new ClassifyCourseListFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment learns its folder id and course type only through these
                    // arguments, which it reads in its own init.
                    bundle.putInt("l1FolderId", collegeTabList.get(i).getId());
                    bundle.putString("courseType", mView.courseType);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }

                mView.vp_enterprise.setAdapter(new FragmentStatePagerAdapter(mView.getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return collegeTabList.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return collegeTabList.get(position).getClassSimpleName();
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        // Returning POSITION_NONE makes the pager treat every existing page as
                        // changed and rebuild it whenever the adapter is notified.
                        return PagerAdapter.POSITION_NONE;
                    }
                });
                // Keeping as many offscreen pages as there are tabs means no page is destroyed
                // while swiping, so each fragment's loaded list survives. With four tabs the limit
                // is four.
                mView.vp_enterprise.setOffscreenPageLimit(fragments.size());

                mView.tl_course_tab.setupWithViewPager(mView.vp_enterprise);
                // Resetting the remembered position and the current item puts the selection on the
                // leading tab after every load.
                mView.tl_course_tab.setLastSelectedTabPosition(0);
                mView.tl_course_tab.setCurrentItem(0);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
            }
        });
    }
}
