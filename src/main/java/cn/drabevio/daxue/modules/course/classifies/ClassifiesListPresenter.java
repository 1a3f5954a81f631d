package cn.drabevio.daxue.modules.course.classifies;

import android.text.TextUtils;

import cn.drabevio.daxue.adapter.home.ClassifyCollegeAdapter;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class ClassifiesListPresenter implements ClassifiesListContract.Presenter {

    private ClassifiesListActivity mView;

    public ClassifiesListPresenter(ClassifiesListActivity newCourseActivity) {
        mView = newCourseActivity;
    }

    @Override
    public void getClassifyLists() {
        // "COURSE_DAKA" requests tab data 1, and any other value, including null, requests 2.
        HttpClients.subscribe(HttpClients.courseService().getCourseNewTabData(TextUtils.equals(mView.courseType,"COURSE_DAKA") ? 1 :2 ), new DefaultSubscriber<CourseNewTabBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(CourseNewTabBean commonResponse) {
                // Refresh and loading are stopped before the null check so they close even on an
                // empty response. onCompleted stops them again.
                mView.prs_classifies_list.onRefreshComplete();
                mView.stopLoadingDialog();
                if (null == commonResponse){return;}
                mView.classifyCollegeLists = commonResponse.getListNav();
                // The adapter is created on the first non-empty list and afterwards only notified.
                // A null or empty list leaves the shown rows as they were.
                if (null != mView.classifyCollegeLists && mView.classifyCollegeLists.size() > 0) {
                    if (null == mView.mCollegeAdapter) {
                        mView.mCollegeAdapter = new ClassifyCollegeAdapter(mView, mView.classifyCollegeLists,mView.courseType);
                        mView.nslv_classifies_list.setAdapter(mView.mCollegeAdapter);
                    } else {
                        mView.mCollegeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.prs_classifies_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void start() {

    }
}
