/*
 * Fetches one course's detail using the activity's courseId and shows it in the activity's chapter
 * grid. It holds the concrete CourseDownloadActivity and reads and writes its fields directly, so
 * the activity must set courseId and its RecyclerView before getDataList is called.
 */
package cn.drabevio.daxue.modules.study.download;

import cn.drabevio.daxue.adapter.course.download.CourseDownloadChapterAdapter;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.LogUtil;

public class CourseDownloadPresenter implements CourseDownloadContract.Presenter {

    private CourseDownloadActivity mView;



    public CourseDownloadPresenter(CourseDownloadActivity view) {
        this.mView = view;
    }


    @Override
    public void getDataList() {
        HttpClients.subscribe(HttpClients.courseService().getCourseDetail(mView.courseId), new DefaultSubscriber<CourseDetailBean>() {
            @Override
            public void onNext(CourseDetailBean bean) {
                // A null body is ignored, leaving the grid as it was.
                if (bean == null) {
                    return;
                }
                LogUtil.e(bean.toString());
                // The first response creates the adapter and attaches it to the grid; later
                // responses reuse it by swapping in the new course data and redrawing.
                if (mView.chapterAdapter == null) {
                    mView.chapterAdapter = new CourseDownloadChapterAdapter(mView, bean);
                    mView.rv_course_download_chapter.setAdapter(mView.chapterAdapter);
                } else {
                    mView.chapterAdapter.setCourseData(bean);
                    mView.chapterAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void start() {

    }


}
