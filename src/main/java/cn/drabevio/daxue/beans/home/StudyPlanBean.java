/*
 * Models one page of the user's study plans: current and pages describe the paging, and each
 * record has a plan id, a title, a progress percent and a cut-off time.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * One page of the user's study plans.
 */
public class StudyPlanBean {

    private int current;
    private int pages;
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private int planId;
        private String planTitle;
        /**
         * Percent done, 0 to 100.
         */
        private int courseStudyProgress;
        /**
         * The cut-off time stays as text; nothing here parses or compares it.
         */
        private String cut_off_time;

        public int getPlanId() {
            return planId;
        }

        public String getPlanTitle() {
            return planTitle;
        }

        public int getCourseStudyProgress() {
            return courseStudyProgress;
        }

        public String getCut_off_time() {
            return cut_off_time;
        }
    }
}
