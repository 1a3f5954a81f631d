/*
 * Loads the company-course screen's data through HttpClients.courseService and writes the results
 * straight into CompanyCourseActivity's public fields and views. getClassfyCollege fetches one tab
 * bean: its ad list feeds the banner and its nav list feeds the grid. getClassifyCourseLists
 * fetches the course page held in the activity's page field, then advances or wraps that field
 * based on the response. Each request shows the activity's loading dialog on start and stops it in
 * onNext and onCompleted. Because the callbacks touch the activity's views, the activity must have
 * looked them up before calling either method.
 */
package cn.drabevio.daxue.modules.home.company;

import android.view.View;
import android.widget.ImageView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.adapter.home.ClassifyCourseCollegeNewAdapter;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.widget.banner.MzTransformer;
import cn.drabevio.daxue.widget.banner.PageBean;
import cn.drabevio.daxue.widget.banner.PageHelperListener;

import java.util.List;

public class CompayCoursePresenter implements CompanyCourseContract.Presenter {
    /**
     * Held as the concrete activity rather than the contract's View, because the callbacks read
     * and write its fields.
     */
    private CompanyCourseActivity mView;
    public CompayCoursePresenter(CompanyCourseActivity mView){
        this.mView = mView;
    }

    /**
     * Does nothing; the activity starts both loads itself right after calling this.
     */
    @Override
    public void start() {

    }

    @Override
    public void getClassfyCollege() {
        HttpClients.subscribe(HttpClients.courseService().getCourseNewTabData(2),
                new DefaultSubscriber<CourseNewTabBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(CourseNewTabBean bean) {
                        // The dialog is stopped before the null check so a null bean does not
                        // leave it showing. onCompleted stops it again for a stream that ends
                        // without any item.
                        mView.stopLoadingDialog();
                        if (bean == null) return;
                        showBannerData(bean.getListAd());
                        showCourseTab(bean.getListNav());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    private void showCourseTab(List<CourseNewTabBean.ListNavBean> classifyCollegeLists) {
        // A null or empty nav list keeps whatever grid and list were set before. Otherwise, each
        // response installs a newly created adapter.
        if (classifyCollegeLists != null && classifyCollegeLists.size() > 0) {
            mView.classifyCollegeLists = classifyCollegeLists;
            ClassifyCourseCollegeNewAdapter adapter = new ClassifyCourseCollegeNewAdapter(mView, mView.classifyCollegeLists,"COURSE_QIYE");
            mView.rv_classify_course_college.setAdapter(adapter);
        }
    }

    private void showBannerData(List<CourseNewTabBean.ListAdBean> list) {
        // Builds the banner from the ad list and the activity's zoom indicator. Each page inflates
        // loop_layout, and getItemView loads that page's ad image URL into its loop_icon view
        // through GlideUtil.
        PageBean pageBean = new PageBean.Builder<CourseNewTabBean.ListAdBean>()
                .setDataObjects(list)
                .setIndicator(mView.zoomIndicator)
                .builder();
        mView.mBannerCountViewPager.setPageTransformer(false, new MzTransformer());
        mView.mBannerCountViewPager.setPageListener(pageBean, R.layout.loop_layout, new PageHelperListener<CourseNewTabBean.ListAdBean>() {
            @Override
            public void getItemView(View view, CourseNewTabBean.ListAdBean bean) {
                ImageView iv_banner = view.findViewById(R.id.loop_icon);
                GlideUtil.loadBanner(iv_banner,bean.getAdImgUrl());
            }
        });
    }

    @Override
    public void getClassifyCourseLists() {
            // Sends the activity's current page value, so callers choose the page by setting page
            // before the call.
            HttpClients.subscribe(HttpClients.courseService().getClassifyNewCourse(2,
                    mView.page,10), new DefaultSubscriber<ClassifyDetailBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    mView.showLoadingDialog();
                }

                @Override
                public void onNext(ClassifyDetailBean bean) {
                    super.onCompleted();
                    mView.stopLoadingDialog();
                    // The dialog and the pull-down indicator are stopped before the null checks,
                    // so a null payload never leaves the spinner running.
                    mView.prs_classify_details.onRefreshComplete();
                    if (null == mView.nslv_classify_new_course || null == bean || null == bean.getRecords())
                        return;
                    // Prepares page for the next call. If page was 2 and the response reports
                    // current 2 of pages 3, page becomes 3. On current 3 of 3 it goes back to 1,
                    // so the next request starts over.
                    if (bean.getCurrent() < bean.getPages()) {
                        mView.page++;
                    } else {
                        mView.page = 1;
                    }
                    // The whole list is replaced rather than appended to, so only the latest page
                    // is shown.
                    mView.courseList = bean.getRecords();
                    // The adapter is created once and then receives each new list through
                    // setNewCourses.
                    if (null == mView.classsifyDetailAdapter) {
                        mView.classsifyDetailAdapter = new ClasssifyDetailAdapter(mView, mView.courseList);
                        mView.nslv_classify_new_course.setAdapter(mView.classsifyDetailAdapter);
                    } else {
                        mView.classsifyDetailAdapter.setNewCourses(mView.courseList);
                    }
                    // An empty page hides the refresh-recommend button and shows the empty view; a
                    // non-empty page does the reverse.
                    if (mView.courseList.size() <= 0) {
                        mView.ll_course_refresh_recormmend.setVisibility(View.GONE);
                        mView.ell_course_classify_detail_empty.setVisibility(View.VISIBLE);
                    } else {
                        mView.ll_course_refresh_recormmend.setVisibility(View.VISIBLE);
                        mView.ell_course_classify_detail_empty.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mView.stopLoadingDialog();
                    mView.prs_classify_details.onRefreshComplete();
                }
            });
    }

}
