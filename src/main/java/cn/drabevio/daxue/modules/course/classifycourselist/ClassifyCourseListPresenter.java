/*
 * Fetches one page of courses for a folder and merges it into the fragment's list. Each call
 * requests the fragment's current page with ten items per page. On success it appends the records,
 * turns pull-up on or off depending on whether more pages remain, and switches between the list
 * and the empty-state view. On failure it steps the page counter back, so the next pull-up repeats
 * the failed page.
 */
package cn.drabevio.daxue.modules.course.classifycourselist;

import android.view.View;

import cn.drabevio.daxue.adapter.course.ClasssifyDetailAdapter;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class ClassifyCourseListPresenter implements ClassifyCourseListContract.Presenter {

    private final ClassifyCourseListFragment mView;

    public ClassifyCourseListPresenter(ClassifyCourseListFragment classifyCourseListFragment) {
        this.mView = classifyCourseListFragment;
    }

    @Override
    public void start() {

    }

    /**
     * 点击顶部标签后的课程列表数据
     */
    @Override
    public void getClassifyCourseLists() {

        HttpClients.subscribe(HttpClients.courseService().getClassifyCourseLists(mView.l1FolderId, mView.companyId, mView.page, 10),
                new DefaultSubscriber<ClassifyDetailBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(ClassifyDetailBean bean) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_classity_details.onRefreshComplete();
                        // A null response or record list ends the callback after the spinner and
                        // refresh indicator have already stopped, leaving the list unchanged.
                        if (mView.nslv_classify_detail == null || bean == null || bean.getRecords() == null)
                            return;
                        // Pull-up stays off once the last page has arrived. With current 3 and
                        // pages 3 only pull-down remains, while current 2 of 3 keeps both
                        // directions.
                        if (bean.getCurrent() >= bean.getPages()) {
                            //禁掉上拉加载
                            mView.prs_classity_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            //打开上拉加载
                            mView.prs_classity_details.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mView.courseList.addAll(bean.getRecords());
                        // The adapter is built once over the fragment's own courseList, so later
                        // pages only need a notify to show the appended rows.
                        if (mView.classsifyDetailAdapter == null) {
                            mView.classsifyDetailAdapter = new ClasssifyDetailAdapter(mView.getActivity(), mView.courseList);
                            mView.nslv_classify_detail.setAdapter(mView.classsifyDetailAdapter);
                        } else {
                            mView.classsifyDetailAdapter.notifyDataSetChanged();
                        }
                        // The empty view appears only when nothing has been loaded at all. This is
                        // judged on the accumulated list, not on this page's records.
                        if (mView.courseList.size() <= 0) {
                            mView.prs_classity_details.setVisibility(View.GONE);
                            mView.ell_course_classify_detail_empty.setVisibility(View.VISIBLE);
                        } else {
                            mView.prs_classity_details.setVisibility(View.VISIBLE);
                            mView.ell_course_classify_detail_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        mView.prs_classity_details.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Page 1 is never stepped back. If page 3 fails the counter becomes 2, so
                        // the next pull-up asks for 3 again.
                        if (mView.page > 1) {
                            mView.page--;
                        }
                    }
                });
    }



}
