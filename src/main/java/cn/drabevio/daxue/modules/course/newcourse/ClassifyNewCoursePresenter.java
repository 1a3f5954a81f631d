/*
 * Loads data for ClassifyNewCourseFragment and pushes it straight into the fragment's fields and
 * views. getClassfyCollege fetches one response holding both banner ads and college tabs.
 * getClassifyCourseLists fetches a ten-item course page for the fragment's current page number.
 * Both take the module id from courseType (1 for COURSE_DAKA, 2 otherwise) and show the loading
 * dialog while in flight. The course callback also advances the shared page counter and switches
 * between the refresh row and the empty view.
 */
package cn.drabevio.daxue.modules.course.newcourse;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.adapter.home.ClassifyCourseCollegeAdapter;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.widget.banner.MzTransformer;
import cn.drabevio.daxue.widget.banner.PageBean;
import cn.drabevio.daxue.widget.banner.PageHelperListener;

import java.util.List;

public class ClassifyNewCoursePresenter implements ClassifyNewCourseContract.Presenter {
    /**
     * Typed as the concrete fragment rather than the contract View, because the callbacks read and
     * assign its fields such as page, courseList and the adapters.
     */
    private final ClassifyNewCourseFragment mView;

    public ClassifyNewCoursePresenter(ClassifyNewCourseFragment mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    /**
     * 获取分类学院数据
     */
    @Override
    public void getClassfyCollege() {
        int mModuleId = TextUtils.equals(mView.courseType, "COURSE_DAKA") ? 1 : 2;
        HttpClients.subscribe(HttpClients.courseService().getCourseNewTabData(mModuleId), new DefaultSubscriber<CourseNewTabBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(CourseNewTabBean courseNewTabBean) {
                mView.stopLoadingDialog();
                // A null response leaves the banner and tabs as they were; the dialog has already
                // been closed by then.
                if (courseNewTabBean == null) return;
                showBannerData(courseNewTabBean.getListAd());
                showCourseTab(courseNewTabBean.getListNav());

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();

            }


        });
    }

    private void showCourseTab(List<CourseNewTabBean.ListNavBean> listNav) {
        // A missing or empty tab list keeps the previous tabs. Otherwise a new adapter replaces
        // the old one on every load.
        if (listNav == null || listNav.size() <= 0) return;
        mView.classifyCollegeLists = listNav;
        mView.rv_classify_course_college.setAdapter(new ClassifyCourseCollegeAdapter(mView, mView.classifyCollegeLists, mView.courseType));
    }

    private void showBannerData(List<CourseNewTabBean.ListAdBean> listAd) {
        // Wraps the ad list and the zoom indicator into a PageBean. Each banner page is then bound
        // by loading its ad image URL into the loop_icon view of loop_layout.
        PageBean myPageBean = new PageBean.Builder<CourseNewTabBean.ListAdBean>()
                .setDataObjects(listAd)
                .setIndicator(mView.zoomIndicator)
                .builder();
        mView.mBannerCountViewPager.setPageTransformer(false, new MzTransformer());
        mView.mBannerCountViewPager.setPageListener(myPageBean, R.layout.loop_layout,
                new PageHelperListener<CourseNewTabBean.ListAdBean>() {
                    @Override
                    public void getItemView(View convertView, CourseNewTabBean.ListAdBean listAdBean) {
                        ImageView loop_icon = ((ImageView) convertView.findViewById(R.id.loop_icon));
                        GlideUtil.loadBanner(loop_icon, listAdBean.getAdImgUrl());
                    }
                });
    }

    @Override
    public void getClassifyCourseLists() {
        int mModuleId = TextUtils.equals(mView.courseType, "COURSE_DAKA") ? 1 : 2;
        // Asks for page mView.page with a page size of 10.
        HttpClients.subscribe(HttpClients.courseService().getClassifyNewCourse(mModuleId, mView.page, 10), new DefaultSubscriber<ClassifyDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(ClassifyDetailBean classifyDetailBean) {
                super.onCompleted();
                mView.stopLoadingDialog();
                // Refresh is ended before the null checks, so the pull header is released even
                // when the response has no records.
                mView.prs_classify_details.onRefreshComplete();
                // Each of these early returns leaves page, courseList and the list views
                // unchanged.
                if (mView.nslv_classify_new_course == null) return;
                if (classifyDetailBean == null) return;
                if (classifyDetailBean.getRecords() == null) return;
                // Advances page while more pages remain and wraps to 1 after the last. With 3
                // pages, a response for page 2 sets page to 3, and a response for page 3 sets it
                // back to 1.
                if (classifyDetailBean.getCurrent() < classifyDetailBean.getPages()) {
                    mView.page++;
                } else {
                    mView.page = 1;
                }

                // The fragment's list is replaced by the response records. The adapter is built on
                // the first load and is given the new list on later loads.
                mView.courseList = classifyDetailBean.getRecords();
                if (mView.classsifyDetailAdapter == null) {
                    mView.classsifyDetailAdapter = new ClasssifyDetailAdapter(mView.getActivity(), mView.courseList);
                    mView.nslv_classify_new_course.setAdapter(mView.classsifyDetailAdapter);
                } else {
                    mView.classsifyDetailAdapter.setNewCourses(mView.courseList);
                }
                //判断刷新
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
                // Also ends the loading dialog and the refresh here, covering a stream that
                // completes without any onNext.
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.prs_classify_details.onRefreshComplete();

            }


        });
    }
}
