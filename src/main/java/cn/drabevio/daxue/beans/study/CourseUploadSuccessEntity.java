/*
 * Wraps one CourseDetailBean.CourseKpointBean, kpoint, in a holder with a getter and setter; the
 * field stays null until set.
 */
package cn.drabevio.daxue.beans.study;

import cn.drabevio.daxue.beans.course.CourseDetailBean;

public class CourseUploadSuccessEntity {
    CourseDetailBean.CourseKpointBean kpoint;

    public CourseDetailBean.CourseKpointBean getKpoint() {
        return kpoint;
    }

    public void setKpoint(CourseDetailBean.CourseKpointBean kpoint) {
        this.kpoint = kpoint;
    }
}
