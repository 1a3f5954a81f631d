/*
 * Fills the chapter-list screen from a course object already in memory, writing directly into the
 * activity's views.
 */
package cn.drabevio.daxue.modules.study.chapter;

import cn.drabevio.daxue.adapter.course.chapter.CourseChapterListAdapter;
import cn.drabevio.daxue.beans.course.CourseDetailBean;

public class CourseChapterListPresenter implements CourseChapterListContract.Presenter {

    private final CourseChapterListActivity courseChapterListActivity;

    public CourseChapterListPresenter(CourseChapterListActivity courseChapterListActivity) {
        this.courseChapterListActivity = courseChapterListActivity;
    }

    @Override
    public void start() {

    }

    /**
     * Without a course it returns early, keeping the placeholder title and an empty list.
     * Otherwise the title becomes the course title, and the adapter gets the course's chapter
     * points and the current play position.
     */
    @Override
    public void getCourseDetail(CourseDetailBean courseEntity) {
        if(courseEntity==null){
            return;
        }
        courseChapterListActivity.tv_top_title.setText(courseEntity.getTitle());
        CourseChapterListAdapter adapter = new CourseChapterListAdapter(courseChapterListActivity, courseEntity.getCourseKpoints(), courseChapterListActivity.currentPlayItemPosition);
        courseChapterListActivity.lv_course_chapter_list.setAdapter(adapter);
    }
}
