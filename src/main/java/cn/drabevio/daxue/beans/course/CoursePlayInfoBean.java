package cn.drabevio.daxue.beans.course;

/**
 * Play address of a video, answered by the live API.
 */
public class CoursePlayInfoBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
