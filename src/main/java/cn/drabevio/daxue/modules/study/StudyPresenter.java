/*
 * Loads the study screen's data with two independent requests issued one after the other, and
 * writes the results straight into the public views of the StudyFrement it holds. The record
 * request fills the counts and the histogram. The history request fills the recent-course strip
 * and alone drives the loading dialog and the pull-to-refresh indicator.
 */
package cn.drabevio.daxue.modules.study;

import android.util.Log;

import cn.drabevio.daxue.adapter.home.StudyCourseRecentlyAdapter;
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.beans.find.UserStudyRecordBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class StudyPresenter implements StudyContract.Presenter {
    private StudyFrement mView;

    public StudyPresenter(StudyFrement studyFrement) {
        mView = studyFrement;
    }

    @Override
    public void start() {

    }

    @Override
    public void getUserStudyDatail() {
        HttpClients.subscribe(HttpClients.apiStore().gerUserStudyRecord(), new DefaultSubscriber<UserStudyRecordBean>(){
            @Override
            public void onNext(UserStudyRecordBean bean) {
                // A null body is ignored, which leaves the previous values on screen.
                if(bean == null){
                    return;
                }
                // String.valueOf turns the count into a CharSequence, so setText shows it as text.
                mView.tv_study_idea_num.setText(String.valueOf(bean.getIdeaCount()));
                mView.tv_study_day_num.setText(bean.getActiveDaysTotal());
                mView.tv_study_user_ranking.setText(bean.getTotalNumStr());
                mView.hv_study_data_duration.setData(bean.getRecords());
            }
        });

        // Called with the arguments 1 and 10. Its onStart shows the loading dialog, which both
        // onNext and onCompleted dismiss.
        HttpClients.subscribe(HttpClients.apiStore().gerUserHistoryList(1,10), new DefaultSubscriber<MyHistoryBean>(){
            @Override
            public void onStart() {
                super.onStart();
                mView.showLoadingDialog();
            }

            @Override
            public void onNext(MyHistoryBean bean) {
                super.onCompleted();
                // The dialog and spinner are stopped before the null check, so a null body still
                // ends both.
                mView.stopLoadingDialog();
                mView.ptrmsv_study_data.onRefreshComplete();
                if(bean == null){
                    return;
                }
                Log.d("---", "onNext: "+bean.getRecords());
                // A new adapter is set on every load, replacing the previous list.
                mView.rv_study_recently_course.setAdapter(new StudyCourseRecentlyAdapter(mView.getActivity(),bean.getRecords()));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mView.stopLoadingDialog();
                mView.ptrmsv_study_data.onRefreshComplete();
            }
        });
    }
}
