/*
 * Loads one page of the course study list and merges it into CourseStudyListActivity's state. Each
 * call reads the activity's courseKpointId and page and shows a loading dialog. On a response it
 * appends that page's rows to the activity's studyList, creating the adapter on the first load and
 * refreshing it on later ones. It also sets the title from the media type, enables pull-up only
 * while pages remain, and switches between the list and the empty view. On error the page counter
 * is stepped back so the failed page is requested again.
 */
package cn.drabevio.daxue.modules.study.sutdylist;

import android.view.View;

import cn.drabevio.daxue.adapter.home.CourseStudyListAdapter;
import cn.drabevio.daxue.beans.home.CourseStudyListEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class CourseStudyListPresenter implements CourseStudyListContract.Presenter {
    private CourseStudyListActivity mActivity;

    public CourseStudyListPresenter(CourseStudyListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void getCourseStudyList() {
        // page is read when the request is built, so the activity must update it before calling
        // this method.
        HttpClients.subscribe(HttpClients.apiStore().getCourseStudyLists(mActivity.courseKpointId, mActivity.page), new DefaultSubscriber<CourseStudyListEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(CourseStudyListEntity courseStudyListEntity) {
                super.onCompleted();
                // The dialog and the refresh indicator are closed here as well as in onCompleted,
                // because the null check below can return early.
                mActivity.stopLoadingDialog();
                mActivity.prs_course_study_list.onRefreshComplete();

                if (courseStudyListEntity == null) {
                    return;
                }
                // Media type 4 gets one title, and every other value gets the other.
                if (courseStudyListEntity.getMediaType() == 4) {
                    mActivity.tv_top_title.setText("最近在看");
                } else {
                    mActivity.tv_top_title.setText("最近在听");
                }


                // For example, current 3 of 3 pages turns pull-up off, while current 2 of 3 keeps
                // both directions. A response with 0 pages also counts as the last page.
                if (courseStudyListEntity.getCurrent() >= courseStudyListEntity.getPages()) {
                    mActivity.prs_course_study_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_course_study_list.setMode(PullToRefreshBase.Mode.BOTH);
                }

                mActivity.studyList.addAll(courseStudyListEntity.getUserStudyList());

                if (mActivity.studyList != null) {
                    // The adapter is created once and then reused; later pages only hand over the
                    // list again and notify.
                    if (mActivity.mStudyListAdapter == null) {
                        mActivity.mStudyListAdapter = new CourseStudyListAdapter(mActivity, mActivity.studyList);
                        mActivity.nslv_course_study_list.setAdapter(mActivity.mStudyListAdapter);
                    } else {
                        mActivity.mStudyListAdapter.setStudyRankingList(mActivity.studyList);
                        mActivity.mStudyListAdapter.notifyDataSetChanged();
                    }
                }
                // The empty view shows only when the whole accumulated list has no rows, not
                // merely this page.
                if (mActivity.studyList.size() > 0) {
                    mActivity.ell_course_study_list_empty.setVisibility(View.GONE);
                    mActivity.nslv_course_study_list.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_course_study_list_empty.setVisibility(View.VISIBLE);
                    mActivity.nslv_course_study_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_course_study_list.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Page 1 is never decremented, so the counter stays at least 1. For example, a
                // failure at page 3 returns it to 2, and the next pull-up asks for 3 again.
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }

    @Override
    public void start() {

    }
}
