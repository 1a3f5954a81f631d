/*
 * Holds one exam paper with the user's attempts at it, as parsed from the server: the paper's
 * title, time window, scores and best score, then orderList with one entry per attempt. The
 * paper-level paperOrderStatus and each attempt's own status are separate fields, so a single
 * attempt can be checked on its own. All values are text and read-only.
 */
package cn.drabevio.daxue.beans.mine;

import java.util.List;

/**
 * A paper with the user's attempts at it.
 */
public class MyExamRecordEntity {

    private String paperTitle;
    private String startTime;
    private String endTime;
    private String durationTime;
    private String paperScore;
    private String passingScore;
    /**
     * "4" once marked.
     */
    private String paperOrderStatus;
    private String maxScore;
    private List<OrderListBean> orderList;

    public String getPaperTitle() {
        return paperTitle;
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

    public String getPaperOrderStatus() {
        return paperOrderStatus;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * One attempt: its id, its own status, its score as text and when it was last updated.
     */
    public static class OrderListBean {

        private String paperOrderId;
        private String paperOrderStatus;
        private String paperOrderScore;
        private String updateTime;

        public String getPaperOrderId() {
            return paperOrderId;
        }

        public String getPaperOrderStatus() {
            return paperOrderStatus;
        }

        public String getPaperOrderScore() {
            return paperOrderScore;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
