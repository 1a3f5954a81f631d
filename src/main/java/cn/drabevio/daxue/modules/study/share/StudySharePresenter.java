/*
 * Fills the study-share card of StudyShareActivity from one server call. start fetches the share
 * info asynchronously. On success it writes today's date, the user's name, company and study
 * figures into the activity's views, and loads the avatar and company logo. Only the first entity
 * of the returned list is read, and a null or empty list leaves every view unchanged. The
 * presenter writes straight into the activity's view fields, so those views must be bound before
 * start is called.
 */
package cn.drabevio.daxue.modules.study.share;

import cn.drabevio.daxue.beans.study.StudyShareEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class StudySharePresenter implements StudyShareContract.Presenter {
    /**
     * The activity whose view fields this presenter writes; it is set once in the constructor and
     * never replaced.
     */
    private StudyShareActivity mActivity;

    public StudySharePresenter(StudyShareActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
        // The views are filled only when a non-empty result arrives, not when start returns, so
        // the card stays blank until the response lands.
        HttpClients.subscribe(HttpClients.apiStore().getStudyShareInfo(), new DefaultSubscriber<List<StudyShareEntity>>() {
            @Override
            public void onNext(List<StudyShareEntity> studyShareEntities) {
                if (studyShareEntities == null || studyShareEntities.size() <= 0) {
                    return;
                }
                // The date parts come from the device clock through DateUtil, not from the
                // response.
                mActivity.tv_share_month.setText(DateUtil.getMonthStr());
                mActivity.tv_share_day.setText(DateUtil.getDayStr());
                mActivity.tv_share_year.setText(String.valueOf(DateUtil.getYear()));
                mActivity.tv_share_company_name.setText(studyShareEntities.get(0).getCompanySimpleName());
                mActivity.tv_share_user_name.setText(studyShareEntities.get(0).getName());
                // The description line is built by wrapping a fixed phrase around the company
                // short name from the first entity.
                mActivity.tv_share_user_desc.setText("我在" + studyShareEntities.get(0).getCompanySimpleName() + "的学习成长之路");
                mActivity.tv_share_user_study_day.setText(studyShareEntities.get(0).getJoinInDays());
                mActivity.tv_share_user_study_course_num.setText(studyShareEntities.get(0).getStudyCourseNumber());
                // total study time is in seconds, shown in hours
                mActivity.tv_share_user_study_time.setText(String.valueOf(studyShareEntities.get(0).getStudyTimeTotal() / 3600));
                GlideUtil.loadUserAvatar(mActivity.iv_share_user_avatar, studyShareEntities.get(0).getAvatar());
                GlideUtil.loadCourseLogo(mActivity.iv_share_company_logo, studyShareEntities.get(0).getCompanyLogoUrl(), true);
            }
        });
    }
}
