/*
 * Models one page of history records with paging counters (current, pages, size and total) and a
 * list of per-course entries. Each entry carries raw course, teacher, image and playback values.
 * An entry derives a whole-number completion percentage from two of those values in
 * getCourseStudyProgress. Every other member only stores or returns a field, and no setter
 * validates its input or checks it against other fields.
 */
package cn.drabevio.daxue.beans.find;

import java.util.List;

/**
 * The four counters are independent ints. Nothing here checks that records holds at most size
 * entries or that current lies within pages.
 */
public class MyHistoryBean {

    private int current;
    private int pages;
    private int size;
    private int total;
    /**
     * Stored by reference exactly as given and null until setRecords is called, so callers must
     * check it before iterating.
     */
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    /**
     * One history entry. Several values appear under two spellings, such as courseId and course_id
     * or kpointId and kpoint_id. Each pair is two separate fields with their own accessors, and
     * nothing keeps them equal, so read the one the data actually fills.
     */
    public static class RecordsBean {

        private int id;
        private int type;
        private int courseId;
        private int play_progress_max;
        private String courseTitle;
        private int channel;
        private int course_id;
        private String update_time;
        private int company_id;
        private int playercount;
        private int employee_id;
        private int kpoint_id;
        private String courseSimpleDescription;
        private String courseCoverImageUrl;
        private String shareImageUrl;
        /**
         * sumDuration and sumPlayProgress are the only inputs to getCourseStudyProgress. The other
         * progress fields, such as play_progress_max and paly_progress_last, play no part in it.
         */
        private int sumDuration;
        private int sumPlayProgress;
        private String courseSimpleDesc;
        private int courseType;
        private String teacherName;
        private String teacherNameSuffix;
        private String databak;
        private int kpoint_duration_time;
        private int paly_progress_last;
        private int kpointId;
        private String kpointTitle;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherNameSuffix() {
            return teacherNameSuffix;
        }

        public void setTeacherNameSuffix(String teacherNameSuffix) {
            this.teacherNameSuffix = teacherNameSuffix;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public String getCourseSimpleDesc() {
            return courseSimpleDesc;
        }

        public void setCourseSimpleDesc(String courseSimpleDesc) {
            this.courseSimpleDesc = courseSimpleDesc;
        }

        public String getShareImageUrl() {
            return shareImageUrl;
        }

        public void setShareImageUrl(String shareImageUrl) {
            this.shareImageUrl = shareImageUrl;
        }

        public int getSumDuration() {
            return sumDuration;
        }

        public void setSumDuration(int sumDuration) {
            this.sumDuration = sumDuration;
        }

        public int getSumPlayProgress() {
            return sumPlayProgress;
        }

        public void setSumPlayProgress(int sumPlayProgress) {
            this.sumPlayProgress = sumPlayProgress;
        }

        public String getCourseCoverImageUrl() {
            return courseCoverImageUrl;
        }

        public void setCourseCoverImageUrl(String courseCoverImageUrl) {
            this.courseCoverImageUrl = courseCoverImageUrl;
        }

        public String getCourseSimpleDescription() {
            return courseSimpleDescription;
        }

        public void setCourseSimpleDescription(String courseSimpleDescription) {
            this.courseSimpleDescription = courseSimpleDescription;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public int getPlayercount() {
            return playercount;
        }

        public void setPlayercount(int playercount) {
            this.playercount = playercount;
        }

        public int getEmployee_id() {
            return employee_id;
        }

        public void setEmployee_id(int employee_id) {
            this.employee_id = employee_id;
        }

        public int getKpoint_id() {
            return kpoint_id;
        }

        public void setKpoint_id(int kpoint_id) {
            this.kpoint_id = kpoint_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getPlay_progress_max() {
            return play_progress_max;
        }

        public void setPlay_progress_max(int play_progress_max) {
            this.play_progress_max = play_progress_max;
        }

        public String getKpointTitle() {
            return kpointTitle;
        }

        public void setKpointTitle(String kpointTitle) {
            this.kpointTitle = kpointTitle;
        }

        public String getDatabak() {
            return databak;
        }

        public void setDatabak(String databak) {
            this.databak = databak;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getPaly_progress_last() {
            return paly_progress_last;
        }

        public void setPaly_progress_last(int paly_progress_last) {
            this.paly_progress_last = paly_progress_last;
        }

        public int getKpoint_duration_time() {
            return kpoint_duration_time;
        }

        public void setKpoint_duration_time(int kpoint_duration_time) {
            this.kpoint_duration_time = kpoint_duration_time;
        }

        public int getKpointId() {
            return kpointId;
        }

        public void setKpointId(int kpointId) {
            this.kpointId = kpointId;
        }

        /**
         * Returns a completion percentage from sumPlayProgress over sumDuration. If either value
         * is zero or negative it returns 0, and if progress reaches or passes the duration it
         * returns 100. Otherwise it uses truncated integer division, so results are 0 to 95 or
         * exactly 100, never 96 to 99.
         */
        public int getCourseStudyProgress() {
            if (sumPlayProgress > 0 && sumDuration > 0) {
                // Checked first so that progress longer than the duration caps at 100 instead of
                // giving a percentage above 100.
                if (sumPlayProgress >= sumDuration) {
                    return 100;
                } else {
                    // Ratios above 95 percent snap to 100: 97 over 100 gives 9700 / 100 = 97 and
                    // so returns 100. By contrast, 30 over 40 gives 3000 / 40 = 75, and 2 over 3
                    // gives 200 / 3 = 66. The multiply happens in int before the divide, so
                    // sumPlayProgress must stay below Integer.MAX_VALUE / 100 for the ratio to
                    // hold.
                    if (sumPlayProgress * 100 / sumDuration > 95) {
                        return 100;
                    } else {
                        return sumPlayProgress * 100 / sumDuration;
                    }
                }

            } else {
                return 0;
            }

        }
    }
}
