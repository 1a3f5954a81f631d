/*
 * Fetches the user's study record once and copies its fields into the activity's item views.
 * start() subscribes to the API call through HttpClients with a DefaultSubscriber, and onNext
 * writes straight into the activity's fields, so the activity must have bound them first. A null
 * record leaves every view unchanged.
 */
package cn.drabevio.daxue.modules.me.studyData;

import cn.drabevio.daxue.beans.find.UserStudyRecordBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class MyStudyDataPresenter implements MyStudyDataContract.Presenter {

    /**
     * The screen whose item views onNext writes into, held for the presenter's whole life.
     */
    private MyStudyDataActivity myHistoryActivity;

    public MyStudyDataPresenter(MyStudyDataActivity myHistoryActivity) {
        this.myHistoryActivity = myHistoryActivity;
    }

    @Override
    public void start() {
        HttpClients.subscribe(HttpClients.apiStore().gerUserStudyRecord(), new DefaultSubscriber<UserStudyRecordBean>() {
            @Override
            public void onNext(UserStudyRecordBean userStudyRecordBean) {
                // Each duration is divided by 60 and then by 60.0f, so a count of seconds is shown
                // as hours with one decimal in the default locale, e.g. 5400 becomes 1.5; counts
                // are shown as plain integers.
                if (userStudyRecordBean == null) return;
                //周学习时长
                myHistoryActivity.sdiv_data_week_study_hour.setItemNumber(String.format("%.1f", userStudyRecordBean.getMaxTime() / 60 / 60.0f));
                //月学习时长
                myHistoryActivity.sdiv_data_month_study_hour.setItemNumber(String.format("%.1f", userStudyRecordBean.getStudyMonthTime() / 60 / 60.0f));
                //学习天数
                myHistoryActivity.sdiv_data_study_total_day.setItemNumber(String.valueOf(userStudyRecordBean.getDayCount()));
                //累计学习时长
                myHistoryActivity.sdiv_data_study_total_hour.setItemNumber(String.format("%.1f", userStudyRecordBean.getStudyTotalTime() / 60 / 60.0f));
                //累计学习的课程
                myHistoryActivity.sdiv_data_study_total_study_course.setItemNumber(String.valueOf(userStudyRecordBean.getStudyTotalPoint()));
                //累计分享的动态
                myHistoryActivity.sdiv_data_study_total_share_num.setItemNumber(String.valueOf(userStudyRecordBean.getShareTotalTimes()));
                //累计分享的学习字数
                myHistoryActivity.sdiv_data_study_total_share_word_num.setItemNumber(String.valueOf(userStudyRecordBean.getShareTotalWords()));
            }
        });
    }
}
