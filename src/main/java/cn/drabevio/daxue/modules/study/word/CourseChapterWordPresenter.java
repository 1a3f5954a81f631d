/*
 * Fetches the detail of one course point by the activity's kpointId and fills the chapter text
 * screen. It sets the course title, chapter title and teacher line, and loads the HTML description
 * into the web view. A null response leaves the placeholder views unchanged.
 */
package cn.drabevio.daxue.modules.study.word;

import cn.drabevio.daxue.beans.course.CourseKpointDetailBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

public class CourseChapterWordPresenter implements CourseChapterWordContract.Presenter {
    private CourseChapterWordActivity courseChapterWordActivity;

    public CourseChapterWordPresenter(CourseChapterWordActivity courseChapterWordActivity) {
        this.courseChapterWordActivity = courseChapterWordActivity;
    }

    @Override
    public void start() {
        HttpClients.subscribe(HttpClients.courseService().getCourseKpointDetail(courseChapterWordActivity.kpointId), new DefaultSubscriber<CourseKpointDetailBean>() {
            @Override
            public void onNext(CourseKpointDetailBean courseKpointDetailBean) {
                if (courseKpointDetailBean == null) {
                    return;
                }
                // The top bar switches from the fixed placeholder to the course title.
                courseChapterWordActivity.tv_top_title.setText(courseKpointDetailBean.getCourseTitle());
                courseChapterWordActivity.tv_course_chapter_title.setText(courseKpointDetailBean.getTitle());
                // The teacher name is placed after a fixed label through the %s in String.format.
                courseChapterWordActivity.tv_course_chapter_teacher.setText(String.format("讲师： %s", courseKpointDetailBean.getTeacherName()));
                // The description is loaded as plain HTML with a null base URL, so it is not percent-decoded.
                // UTF-8 is passed as the encoding.
                courseChapterWordActivity.wv_course_chapter_word.loadDataWithBaseURL(null, courseKpointDetailBean.getDescription(), "text/html", "UTF-8", null);
            }
        });
    }
}
