/*
 * Holds aggregate study statistics for one user plus a list of per-day entries. Two getters turn
 * raw numbers into display text: getTotalNumStr for the total count and getDayMaxTimeStr for a
 * day's value in whole minutes. All other members plainly store and return fields.
 */
package cn.drabevio.daxue.beans.find;

import java.util.List;

public class UserStudyRecordBean {

    private int studyMonthTime;
    /**
     * Kept as a String, unlike the other counters, so it is returned unchanged and never formatted
     * here.
     */
    private String activeDaysTotal;
    private int totalNum;
    private int ideaCount;
    private int studyTotalPoint;
    private int userId;
    private int shareTotalTimes;
    private int shareTotalWords;
    private int studyTotalTime;
    private int maxTime;
    private int dayCount;
    private List<RecordsBean> records;

    public int getStudyMonthTime() {
        return studyMonthTime;
    }

    public void setStudyMonthTime(int studyMonthTime) {
        this.studyMonthTime = studyMonthTime;
    }

    public String getActiveDaysTotal() {
        return activeDaysTotal;
    }

    public void setActiveDaysTotal(String activeDaysTotal) {
        this.activeDaysTotal = activeDaysTotal;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Zero and negative totals both show as "--". Only positive values are converted, so 12
     * becomes "12".
     */
    public String getTotalNumStr() {
        if (totalNum <= 0) {
            return "--";
        } else {
            return String.valueOf(totalNum);
        }
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getIdeaCount() {
        return ideaCount;
    }

    public void setIdeaCount(int ideaCount) {
        this.ideaCount = ideaCount;
    }

    public int getStudyTotalPoint() {
        return studyTotalPoint;
    }

    public void setStudyTotalPoint(int studyTotalPoint) {
        this.studyTotalPoint = studyTotalPoint;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getShareTotalTimes() {
        return shareTotalTimes;
    }

    public void setShareTotalTimes(int shareTotalTimes) {
        this.shareTotalTimes = shareTotalTimes;
    }

    public int getShareTotalWords() {
        return shareTotalWords;
    }

    public void setShareTotalWords(int shareTotalWords) {
        this.shareTotalWords = shareTotalWords;
    }

    public int getStudyTotalTime() {
        return studyTotalTime;
    }

    public void setStudyTotalTime(int studyTotalTime) {
        this.studyTotalTime = studyTotalTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public static class RecordsBean {

        private String day;
        private int dayMaxTime;

        public int getDayMaxTime() {
            return dayMaxTime;
        }

        /**
         * Treats dayMaxTime as seconds and rounds to whole minutes, rounding up only when the
         * remainder is over 30. For example, 151 has remainder 31 and gives "3min", 150 has
         * remainder exactly 30 and gives "2min", and 29 gives "0min".
         */
        public String getDayMaxTimeStr() {
            if (dayMaxTime % 60 > 30) {
                // The integer division and addition finish before string concatenation starts, so
                // 151 / 60 + 1 is the number 3, not the text "21".
                return dayMaxTime / 60 + 1 + "min";
            } else {
                return dayMaxTime / 60 + "min";
            }

        }

        public void setDayMaxTime(int dayMaxTime) {
            this.dayMaxTime = dayMaxTime;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }
}
