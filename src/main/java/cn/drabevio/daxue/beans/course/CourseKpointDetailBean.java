package cn.drabevio.daxue.beans.course;

/**
 * Text page of one knowledge point: titles, teacher and the HTML description.
 */
public class CourseKpointDetailBean {

    private String courseTitle;
    private String title;
    private String teacherName;
    private String description;

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDescription() {
        return description;
    }
}
