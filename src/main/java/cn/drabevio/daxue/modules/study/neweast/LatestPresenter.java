/*
 * Fetches one page of newest courses, 10 at a time, for LatestCourseActivity and writes the result
 * into the activity's fields. Unlike the help list, each response replaces the displayed list
 * instead of appending to it. After a response it advances the activity's page, wrapping to 1
 * after the last page, then creates or updates the adapter. Finally it toggles the empty layout
 * and the refresh row.
 */
package cn.drabevio.daxue.modules.study.neweast;

import android.view.View;

import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class LatestPresenter implements LatestContract.Presenter {

    /**
     * Holds the concrete activity because the callbacks read and assign its fields.
     */
    private LatestCourseActivity mView;

    public LatestPresenter(LatestCourseActivity view) {
        this.mView = view;
    }

    @Override
    public void getClassifyCourseLists() {
        // mView.page is read when the call is built, so it is whatever the previous response or a
        // pull-down left there.
        HttpClients.subscribe(HttpClients.courseService().getClassifyNewCourse(1,mView.page,10),
                new DefaultSubscriber<ClassifyDetailBean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(ClassifyDetailBean data) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_classify_details.onRefreshComplete();
                        // These early returns come after the indicators stop, so a missing list
                        // view or empty body still ends the loading state.
                        if (mView.nslv_classify_new_course == null)
                            return;
                        // A null body or null records leaves page unchanged, so the next tap asks
                        // for the same page again.
                        if (data == null || data.getRecords() == null)
                            return;
                        // Advance to the next page for the next refresh, wrapping back to the first
                        if (data.getCurrent() < data.getPages()) {
                            // For example, current 1 of 3 pages sets page to 2.
                            mView.page +=1;
                        } else {
                            // For example, current 3 of 3 pages sets page back to 1, and so does
                            // any response whose pages is not above current.
                            mView.page = 1;
                        }
                        // The activity's field now points at the response list, which the adapter
                        // is then given as well.
                        mView.courseList = data.getRecords();
                        if (mView.classsifyDetailAdapter == null) {
                            mView.classsifyDetailAdapter = new ClasssifyDetailAdapter(mView, mView.courseList);
                            mView.nslv_classify_new_course.setAdapter(mView.classsifyDetailAdapter);
                        } else {
                            // An existing adapter receives the new list instead of being rebuilt,
                            // keeping the one set on the list view.
                            mView.classsifyDetailAdapter.setNewCourses(mView.courseList);
                        }
                        // With no records, the refresh row is hidden and the empty layout shown;
                        // otherwise the row returns and the empty layout hides.
                        if (mView.courseList.size() <= 0){
                            mView.ll_course_refresh_recormmend.setVisibility(View.GONE);
                            mView.ell_course_classify_detail_empty.setVisibility(View.VISIBLE);
                        }
                        else{
                            mView.ll_course_refresh_recormmend.setVisibility(View.VISIBLE);
                            mView.ell_course_classify_detail_empty.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // Completion also stops the dialog and the pull indicator, matching what
                        // onNext already did.
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_classify_details.onRefreshComplete();
                    }
                });
    }


    @Override
    public void start() {

    }
}
