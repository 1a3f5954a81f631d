/*
 * Drives the daily talk screen by sending HttpClients requests and writing the results straight
 * into DailySermonActivity's public fields and views. A list load sends courseId, the activity's
 * current page and a page size of 10, then appends the returned items to the activity's list and
 * rebuilds the adapter. It also sets the pull modes by comparing the current page with the total
 * page count. Deleting an item and editing the top text change the screen only after the server
 * returns a non-null response.
 */
package cn.drabevio.daxue.modules.home.sermon;

import android.view.View;

import cn.drabevio.daxue.adapter.home.SchoolerSermonAdapter;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class DailySermonPresenter implements DailySermonContract.Presenter {
    private DailySermonActivity mActivity;

    public DailySermonPresenter(DailySermonActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getDailySermonList() {
        // The page is read when the call is made, so the activity must update it before calling,
        // as its pull handlers do.
        HttpClients.subscribe(HttpClients.apiStore().getDailySermonList(mActivity.courseId,mActivity.page,10), new DefaultSubscriber<CourseDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opens when the request starts and is dismissed in both onNext
                // and onCompleted.
                mActivity.showLoadingDialog();
            }
            @Override
            public void onNext(CourseDetailBean courseDetailBean) {
                super.onCompleted();
                mActivity.prs_schooler_sermon.onRefreshComplete();
                mActivity.stopLoadingDialog();
                if (courseDetailBean == null) return;
                // For example, current 3 of 3 pages gives PULL_FROM_START, so no further pull-up
                // happens, while current 1 of 3 keeps BOTH; a response with 0 pages also counts as
                // the last page.
                if (courseDetailBean.getCurrent() >= courseDetailBean.getPages()) {
                    mActivity.prs_schooler_sermon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mActivity.prs_schooler_sermon.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mActivity.tv_sermon_top_word.setText(courseDetailBean.getSimpleDescription());
                mActivity.tv_sermon_top_word_schoolmaster_name.setText(String.format("—— %s", courseDetailBean.getTeacherName()));
                mActivity.tv_sermon_course_kpoint_count.setText(String.format("(共%s条）", courseDetailBean.getKpointCount()));
                mActivity.tv_sermon_course_kpoint_count_1.setText(String.format("(共%s条）", courseDetailBean.getKpointCount()));
                // Publish and edit are shown only for flag 1; the teacher name stays visible in
                // both branches.
                if (courseDetailBean.getIsSchoolMaster() == 1) {//是校长才可以编辑说点啥及发布
                    mActivity.iv_sermon_top_word_publish.setVisibility(View.VISIBLE);
                    mActivity.iv_sermon_top_word_edit.setVisibility(View.VISIBLE);
                    mActivity.tv_sermon_top_word_schoolmaster_name.setVisibility(View.VISIBLE);
                } else {
                    mActivity.iv_sermon_top_word_publish.setVisibility(View.GONE);
                    mActivity.iv_sermon_top_word_edit.setVisibility(View.GONE);
                    mActivity.tv_sermon_top_word_schoolmaster_name.setVisibility(View.VISIBLE);
                }
                mActivity.initDragRecyclerView(courseDetailBean.getIsSchoolMaster());
                mActivity.courseEntity = courseDetailBean;
                // Appends this page's items to the accumulated list; because pull-down cleared it
                // first, page 1 replaces the content. The response's own item list is then set to
                // the accumulated list, so the adapter built from courseEntity shows every page
                // loaded so far.
                mActivity.updateKpointLists.addAll(courseDetailBean.getCourseKpoints());
                mActivity.courseEntity.setCourseKpoints(mActivity.updateKpointLists);
                if (mActivity.updateKpointLists != null) {
                    mActivity.schoolerSermonAdapter = new SchoolerSermonAdapter(mActivity, mActivity.courseEntity, courseDetailBean.getIsSchoolMaster());
                    mActivity.rv_daily_sermon.setAdapter(mActivity.schoolerSermonAdapter);
                }
                // Shows the empty view instead of the list when no items have been loaded.
                if (mActivity.updateKpointLists != null && mActivity.updateKpointLists.size() > 0) {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.GONE);
                    mActivity.rv_daily_sermon.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.VISIBLE);
                    mActivity.rv_daily_sermon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.prs_schooler_sermon.onRefreshComplete();
                mActivity.stopLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mActivity.page > 1) {
                    mActivity.page--;
                }
            }
        });
    }

    @Override
    public void deleteSermonKpointInfo(final int position) {
        // Looks up the item id at the position now; onNext removes the same position, so the list
        // must not change while the request is pending.
        HttpClients.subscribe(HttpClients.apiStore().deleteSermonKpointInfo(String.valueOf(mActivity.updateKpointLists.get(position).getId())), new DefaultSubscriber<CourseDetailBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }
            @Override
            public void onNext(CourseDetailBean courseDetailBean) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if (courseDetailBean == null) return;
                // Removes the item and refreshes the adapter only once the server has answered
                // with a non-null result.
                mActivity.deleteAnimation(position);
                if (mActivity.updateKpointLists != null && mActivity.updateKpointLists.size() > 0) {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.GONE);
                    mActivity.rv_daily_sermon.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_course_study_ranking_empty.setVisibility(View.VISIBLE);
                    mActivity.rv_daily_sermon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void sendMyMeaasge(final String s) {
        // No loading dialog is shown. On a non-null reply the text view shows the submitted text
        // s, not content read from the response.
        HttpClients.subscribe(HttpClients.apiStore().editSermonWord(mActivity.courseId, s), new DefaultSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                if (o == null) return;
                mActivity.tv_sermon_top_word.setText(s);
            }
        });
    }
}
