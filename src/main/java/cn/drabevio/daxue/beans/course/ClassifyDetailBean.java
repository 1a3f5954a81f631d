/*
 * Holds one page of course records with its paging counters. The nested RecordsBean keeps
 * per-course values and derives display text from them: a study percentage, hour-and-minute
 * durations, a chapter label, and a joined teacher name.
 */
package cn.drabevio.daxue.beans.course;

import android.text.TextUtils;

import java.util.List;

public class ClassifyDetailBean {

    /**
     * current : 1
     * pages : 1
     * size : 10
     * total : 1
     */

    private int current;
    private int pages;
    private int size;
    private int total;
    /**
     * Returned as stored, so it is null unless setRecords was called.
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
     * One course entry; the raw int and String fields are exposed through getters, some of which
     * format them for display.
     */
    public static class RecordsBean {
        /**
         * courseId : 103
         * kpointCount : 10
         * durationTime : 3000
         * courseType : 1
         */

        private int updateType;
        private int courseId;
        private String courseSimpleDesc;
        private String courseTitle;
        private String coverImageUrl;
        private int kpointCount;
        private String shareImageUrl;
        private String teacherImage;
        private String teacherName;
        private String teacherNamePrefix;
        private String teacherNameSuffix;
        private int durationTime;
        private int courseType;
        /**
         * sumDuration and sumPlayProgress are the two inputs to getCourseStudyProgress.
         */
        private int sumDuration;
        private int sumPlayProgress;

        /**
         * Integer percentage of sumPlayProgress over sumDuration, with 0 when either is zero or
         * negative, and 100 when play reaches or passes the duration.
         */
        public int getCourseStudyProgress() {
            if (sumPlayProgress <= 0 || sumDuration <= 0) {
                return 0;
            }
            if (sumPlayProgress >= sumDuration) {
                return 100;
            }
            // 当进度超过 95 强制定位 100
            if ((sumPlayProgress * 100 / sumDuration) > 95) {
                // Values above 95 snap to full. For example, 2900 of 3000 gives 290000 / 3000 =
                // 96, so the result is 100.
                return 100;
            } else {
                // Integer division drops the fraction, so 1499 of 3000 gives 49.
                return (sumPlayProgress * 100 / sumDuration);
            }
        }

        public int getDurationTime() {
            return durationTime;
        }

        public String getDurationTimeStr() {
            // Treats the value as seconds: hours are value / 3600, and minutes are the rest / 60,
            // plus 1 when seconds remain. Both ints are added before the "分钟" string is joined, so
            // this is a numeric sum; 3661 gives "1小时2分钟".
            return (durationTime / 3600 + "小时" + ((durationTime % 3600) / 60 + ((durationTime % 3600) % 60 == 0 ? 0 : 1) + "分钟"));
        }

        public void setDurationTime(int durationTime) {
            this.durationTime = durationTime;
        }

        public int getUpdateType() {
            return updateType;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public int getKpointCount() {
            return kpointCount;
        }

        public String getKpointCountStr() {
            // updateType 2 picks "完结" and any other value picks "更新"; with kpointCount 10, type 2
            // gives "完结10章".
            return ((updateType == 2 ? "完结" : "更新") + kpointCount + "章");
        }

        public void setKpointCount(int kpointCount) {
            this.kpointCount = kpointCount;
        }

        public String getShareImageUrl() {
            return shareImageUrl;
        }

        public void setShareImageUrl(String shareImageUrl) {
            this.shareImageUrl = shareImageUrl;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public String getTeacherName() {
            // Null becomes "", while the raw field is what getTeacherNameAndSuffix tests.
            return teacherName == null ? "" : teacherName;
        }

        /**
         * Uses TextUtils.isEmpty, so null and "" count the same. The middle dot is added only when
         * both parts are present: "A" and "B" give "A·B", and "A" alone gives "A".
         */
        public String getTeacherNameAndSuffix() {
            if (TextUtils.isEmpty(teacherName) && TextUtils.isEmpty(teacherNameSuffix)) {
                return "";
            } else if (TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(teacherNameSuffix)) {
                return teacherNameSuffix;

            } else if (!TextUtils.isEmpty(teacherName) && TextUtils.isEmpty(teacherNameSuffix)) {
                return teacherName;

            } else {
                return (teacherName + "·" + teacherNameSuffix);
            }
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getSumDuration() {
            return sumDuration;
        }

        public String getSumDurationStr() {
            // Same hours-and-rounded-up-minutes rule as getDurationTimeStr; 5430 seconds gives 1
            // hour, 30 minutes plus 1 for the 30 leftover seconds, so "1小时31分钟".
            return (sumDuration / 3600 + "小时" + ((sumDuration % 3600) / 60 + ((sumDuration % 3600) % 60 == 0 ? 0 : 1) + "分钟"));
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

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getTeacherNameSuffix() {
            // Null becomes "", so callers can join the result without a null check.
            return teacherNameSuffix == null ? "" : teacherNameSuffix;
        }

        public void setTeacherNameSuffix(String teacherNameSuffix) {
            this.teacherNameSuffix = teacherNameSuffix;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getTeacherNamePrefix() {
            // The prefix is only exposed here and takes no part in getTeacherNameAndSuffix.
            return teacherNamePrefix == null ? "" : teacherNamePrefix;
        }

        public void setTeacherNamePrefix(String teacherNamePrefix) {
            this.teacherNamePrefix = teacherNamePrefix;
        }

        public int getCourseId() {
            return courseId;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public String getTeacherImage() {
            return teacherImage;
        }

        public void setTeacherImage(String teacherImage) {
            this.teacherImage = teacherImage;
        }

        public String getCourseSimpleDesc() {
            return courseSimpleDesc;
        }

        public void setCourseSimpleDesc(String courseSimpleDesc) {
            this.courseSimpleDesc = courseSimpleDesc;
        }
    }
}
