package cn.drabevio.daxue.beans.course;

/**
 * Answer of the hot-search endpoint; no caller reads a field of it yet.
 */
public class CourseHotSearchBean {
}
