/*
 * Holds an actual score as a string and a paper order status as an int, exposed through plain
 * getters and setters.
 */
package cn.drabevio.daxue.beans.mine;

public class MyExamResultEntity {
    private String paperOrderActualScore;
    /**
     * Reads 0 when never set, so an unset status cannot be told apart from a status of 0.
     */
    private int paperOrderStatus;

    public String getPaperOrderActualScore() {
        return paperOrderActualScore;
    }

    public void setPaperOrderActualScore(String paperOrderActualScore) {
        this.paperOrderActualScore = paperOrderActualScore;
    }

    public int getPaperOrderStatus() {
        return paperOrderStatus;
    }

    public void setPaperOrderStatus(int paperOrderStatus) {
        this.paperOrderStatus = paperOrderStatus;
    }
}
