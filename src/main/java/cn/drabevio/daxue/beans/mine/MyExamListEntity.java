/*
 * Holds one page of the user's exam papers as parsed from the server, with current and pages for
 * paging and one read-only RecordsBean per paper. Two status-like fields tell a screen what to
 * offer: paperOrderId shows whether the paper was ever taken, and paperOrderStatus shows whether
 * it has been marked.
 */
package cn.drabevio.daxue.beans.mine;

import java.util.List;

/**
 * One page of the user's exam papers.
 */
public class MyExamListEntity {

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

        private int paperId;
        /**
         * null or "0" while the paper has not been taken.
         */
        private String paperOrderId;
        /**
         * "4" once marked.
         */
        private String paperOrderStatus;
        private String hightScore;
        private String title;
        private String startTime;
        private String endTime;
        private String durationTime;
        private String paperScore;
        private String passingScore;

        public int getPaperId() {
            return paperId;
        }

        /**
         * Test for both null and "0" before treating the paper as taken, since either one means no
         * attempt exists yet.
         */
        public String getPaperOrderId() {
            return paperOrderId;
        }

        public String getPaperOrderStatus() {
            return paperOrderStatus;
        }

        public String getHightScore() {
            return hightScore;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDurationTime() {
            return durationTime;
        }

        public String getPaperScore() {
            return paperScore;
        }

        public String getPassingScore() {
            return passingScore;
        }
    }
}
