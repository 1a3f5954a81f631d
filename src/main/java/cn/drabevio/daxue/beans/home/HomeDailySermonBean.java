/*
 * Describes a course with a point count and a list of playable items. Each item holds audio and
 * video URLs, a name, a type and a duration. The one computed member, getPointDurationTimeStr,
 * turns an item's duration text into a zero-padded minutes:seconds label.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

public class HomeDailySermonBean {

    /**
     * Stored as given and never checked against the size of courseKpoints.
     */
    private int pointNumber;
    private String courseName;
    private int courseId;
    private List<CourseKpointsBean> courseKpoints;

    public int getPointNumber() {
        return pointNumber;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public List<CourseKpointsBean> getCourseKpoints() {
        return courseKpoints;
    }

    public void setCourseKpoints(List<CourseKpointsBean> courseKpoints) {
        this.courseKpoints = courseKpoints;
    }

    public static class CourseKpointsBean {

        private String audioUrl;
        private int pointId;
        private String videoUrl;
        private String pointName;
        /**
         * Stored as text. getPointDurationTimeStr parses it as a whole number of seconds on every
         * call.
         */
        private String pointDurationTime;
        private int pointType;
        private int courseId;

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public int getPointId() {
            return pointId;
        }

        public void setPointId(int pointId) {
            this.pointId = pointId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public String getPointDurationTime() {
            return pointDurationTime;
        }

        /**
         * Splits the parsed value into minutes and seconds and pads each one below 10 with a
         * leading zero, so "125" gives 02:05. "3725" gives 62:05, because minutes are never
         * wrapped into hours. A null, empty or non-numeric value makes Integer.valueOf throw
         * NumberFormatException.
         */
        public String getPointDurationTimeStr(){
            return (Integer.valueOf(pointDurationTime)/60 < 10 ? ("0"+(Integer.valueOf(pointDurationTime))/60):((Integer.valueOf(pointDurationTime))/60))
                    +":"+(Integer.valueOf(pointDurationTime)%60 < 10 ? ("0"+(Integer.valueOf(pointDurationTime)%60)):(Integer.valueOf(pointDurationTime)%60));
        }
        public void setPointDurationTime(String pointDurationTime) {
            this.pointDurationTime = pointDurationTime;
        }

        public int getPointType() {
            return pointType;
        }

        public void setPointType(int pointType) {
            this.pointType = pointType;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }
    }
}
