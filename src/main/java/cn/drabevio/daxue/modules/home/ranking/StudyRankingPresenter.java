/*
 * Loads one page of study ranking for the activity's current timeType and page, ten records at a
 * time, through HttpClients. It keeps only a reference to the activity and writes every result
 * straight into that activity's fields and views. On a response it ends the loading and refresh
 * indicators, fills in the user's rank texts and avatar, and sets whether pull-up is allowed from
 * the page counts. It then appends the records to the shared list, binds or refreshes the adapter,
 * and switches between the list and the empty view. On an error it steps back the page counter.
 */
package cn.drabevio.daxue.modules.home.ranking;

import android.view.View;

import cn.drabevio.daxue.adapter.home.ranking.StudyRankingAdapter;
import cn.drabevio.daxue.beans.home.StudyRankingBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class StudyRankingPresenter implements StudyRankingContract.Presenter {

    private StudyRankingActivity studyRankingActivity;

    public StudyRankingPresenter(StudyRankingActivity studyRankingActivity) {
        this.studyRankingActivity = studyRankingActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getUserStudyRankingList() {
        // Arguments are the activity's timeType (2 or 4), its current page and a fixed page size
        // of 10.
        HttpClients.subscribe(HttpClients.apiStore().
                getUserStudyRanking(studyRankingActivity.timeType, studyRankingActivity.page, 10), new DefaultSubscriber<StudyRankingBean>() {
            @Override
            public void onStart() {
                super.onStart();
                studyRankingActivity.showLoadingDialog();
            }

            @Override
            public void onNext(StudyRankingBean studyRankingBean) {
                super.onCompleted();
                studyRankingActivity.stopLoadingDialog();
                // The refresh indicator is ended before the null check, so it also stops when the
                // body is null.
                studyRankingActivity.prs_study_ranking.onRefreshComplete();
                if (studyRankingBean == null) return;
                studyRankingActivity.tv_week_study_ranking.setText(studyRankingBean.getWeekMyNumStr());
                studyRankingActivity.tv_week_total_ranking.setText(studyRankingBean.getTotalMyNumStr());
                GlideUtil.loadUserAvatar(studyRankingActivity.iv_ranking_user_avatar, studyRankingBean.getAvatar());
                // Pull-up stays available only while pages remain: current 3 of 3 pages allows
                // pull-down only, while current 1 of 3 allows both.
                if (studyRankingBean.getPage().getCurrent() >= studyRankingBean.getPage().getPages()) {
                    studyRankingActivity.prs_study_ranking.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    studyRankingActivity.prs_study_ranking.setMode(PullToRefreshBase.Mode.BOTH);
                }

                if (studyRankingBean.getPage().getRecords() != null) {
                    // Appends without clearing; this relies on the activity having cleared the
                    // list for page 1 before the request.
                    studyRankingActivity.studyRankingList.addAll(studyRankingBean.getPage().getRecords());
                }
                if (studyRankingActivity.studyRankingList != null) {
                    if (studyRankingActivity.mRankingAdapter == null) {
                        // The adapter is given the activity's list object itself, so later appends
                        // only need notifyDataSetChanged.
                        studyRankingActivity.mRankingAdapter = new StudyRankingAdapter(studyRankingActivity, studyRankingActivity.studyRankingList, studyRankingActivity.timeType);
                        studyRankingActivity.nslv_study_ranking.setAdapter(studyRankingActivity.mRankingAdapter);
                    } else {
                        // timeType is passed again so that, after a tab switch, the reused adapter
                        // matches the selected tab.
                        studyRankingActivity.mRankingAdapter.setStudyRankingList(studyRankingActivity.studyRankingList, studyRankingActivity.timeType);
                        studyRankingActivity.mRankingAdapter.notifyDataSetChanged();
                    }
                }
                // The emptiness check covers the whole accumulated list, so an empty later page
                // does not hide earlier rows.
                if (studyRankingActivity.studyRankingList.size() > 0) {
                    studyRankingActivity.ell_course_study_ranking_empty.setVisibility(View.GONE);
                    studyRankingActivity.nslv_study_ranking.setVisibility(View.VISIBLE);
                } else {
                    studyRankingActivity.ell_course_study_ranking_empty.setVisibility(View.VISIBLE);
                    studyRankingActivity.nslv_study_ranking.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed pull-up is undone so the next pull-up asks for the same page again;
                // page 1 is the lowest value and is left as is.
                if (studyRankingActivity.page > 1) {
                    studyRankingActivity.page--;
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                studyRankingActivity.stopLoadingDialog();
                studyRankingActivity.prs_study_ranking.onRefreshComplete();
            }
        });
    }
}
