/*
 * Loads the category list for ClassifiesListActivity through HttpClients, then writes the result
 * into the activity's public fields and list view. The request type comes from the activity's
 * courseType. The loading dialog opens in onStart, and both the dialog and the pull-to-refresh
 * header are closed in the item callback and again on completion.
 */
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
        // COURSE_DAKA maps to 1; any other value, including COURSE_QIYE or null, maps to 2.
        HttpClients.subscribe(HttpClients.courseService().getCourseNewTabData(TextUtils.equals(mView.courseType,"COURSE_DAKA") ? 1 :2 ), new DefaultSubscriber<CourseNewTabBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(CourseNewTabBean commonResponse) {
                // The refresh header and dialog are closed before the null check, so a null
                // response still ends the loading state.
                mView.prs_classifies_list.onRefreshComplete();
                mView.stopLoadingDialog();
                if (null == commonResponse){return;}
                // A null or empty list leaves the shown rows, and the list their taps index, as they were.
                if (null != commonResponse.getListNav() && commonResponse.getListNav().size() > 0) {
                    // The adapter is built over each new list, so the rows shown are the rows the taps index.
                    mView.classifyCollegeLists = commonResponse.getListNav();
                    mView.mCollegeAdapter = new ClassifyCollegeAdapter(mView, mView.classifyCollegeLists,mView.courseType);
                    mView.nslv_classifies_list.setAdapter(mView.mCollegeAdapter);
                }
            }

            @Override
            public void onCompleted() {
                // Closing again here covers a stream that completes without delivering an item.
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
