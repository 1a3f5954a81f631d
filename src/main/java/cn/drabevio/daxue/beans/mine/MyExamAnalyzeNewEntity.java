/*
 * Wraps a MyExamAnalyzeEntity page together with a total score and a paper order status, both kept
 * as strings, through plain accessors with no derived values.
 */
package cn.drabevio.daxue.beans.mine;

public class MyExamAnalyzeNewEntity {

    private MyExamAnalyzeEntity page;
    private String totalScore;
    /**
     * Kept as a String here, while MyExamResultEntity stores its paperOrderStatus as an int, so
     * comparisons across the two must allow for the type.
     */
    private String paperOrderStatus;

    public String getPaperOrderStatus() {
        return paperOrderStatus;
    }

    public void setPaperOrderStatus(String paperOrderStatus) {
        this.paperOrderStatus = paperOrderStatus;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public MyExamAnalyzeEntity getPage() {
        return page;
    }

    public void setPage(MyExamAnalyzeEntity page) {
        this.page = page;
    }
}
