/*
 * Builds the course screen's pager on start. Two instances of the same list fragment, told apart
 * only by their courseType argument, go into a MyPagerAdapter on the fragment's pager. The
 * presenter works directly on CourseFrement's public pager field and its page listener.
 */
package cn.drabevio.daxue.modules.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.drabevio.daxue.adapter.MyPagerAdapter;
import cn.drabevio.daxue.modules.course.newcourse.ClassifyNewCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class CoursePresenter implements CourseContract.Presenter {



    private CourseFrement mView;

    public CoursePresenter(CourseFrement courseFrement) {
        this.mView = courseFrement;
    }

    @Override
    public void getUserStudyDatail() {}

    @Override
    public void start() {
        List<Fragment> fragments = new ArrayList<>();
        ClassifyNewCourseFragment classifyBigCourseFragment = new ClassifyNewCourseFragment();
        Bundle bigCourseBundle = new Bundle();
        // Page 0 gets COURSE_DAKA and page 1 gets COURSE_QIYE, the same values and order that
        // CourseFrement.onPageSelected uses.
        bigCourseBundle.putString("courseType","COURSE_DAKA");
        classifyBigCourseFragment.setArguments(bigCourseBundle);
        fragments.add(classifyBigCourseFragment);
        ClassifyNewCourseFragment classifyEnterpriseCourseFragment = new ClassifyNewCourseFragment();
        Bundle enterpriseCourseBundle = new Bundle();
        enterpriseCourseBundle.putString("courseType", "COURSE_QIYE");
        classifyEnterpriseCourseFragment.setArguments(enterpriseCourseBundle);
        fragments.add(classifyEnterpriseCourseFragment);
        // The child fragment manager is used because these pages live inside another fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(mView.getChildFragmentManager(), fragments);
        mView.vp_course_classify.setAdapter(adapter);
        // With a limit of fragments.size(), which is 2, neither page is destroyed while the other
        // is shown.
        mView.vp_course_classify.setOffscreenPageLimit(fragments.size());
        mView.vp_course_classify.addOnPageChangeListener(mView);
        // Called directly because adding a listener does not report the page that is already
        // showing.
        mView.onPageSelected(0);
    }
}
