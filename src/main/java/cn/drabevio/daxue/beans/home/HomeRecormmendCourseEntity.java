package cn.drabevio.daxue.beans.home;

import cn.drabevio.daxue.beans.course.ClassifyDetailBean;

/**
 * One page of recommended courses: the same page of course records as ClassifyDetailBean, so
 * HomeRecormmendCourseEntity.RecordsBean is ClassifyDetailBean.RecordsBean.
 */
public class HomeRecormmendCourseEntity extends ClassifyDetailBean {
}
