/*
 * Holds the ranking screen's data: the user's week and total ranks, which are read only as display
 * strings, the user's avatar, and one page of ranked rows. Each row has a user, a study time, a
 * like count and like flag that can be changed in place after a like, and a dataType that the
 * caller sets to mark which list the row came from.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * The user's own ranks and avatar, with one page of the ranking list.
 */
public class StudyRankingBean {

    private int weekMyNum;
    /**
     * The total rank can be read only through getTotalMyNumStr.
     */
    private int totalMyNum;
    private String avatar;
    private PageBean page;

    /**
     * Own rank this week; "--" when unranked (0 or less).
     */
    public String getWeekMyNumStr() {
        return weekMyNum <= 0 ? "--" : String.valueOf(weekMyNum);
    }

    /**
     * Follows the same rule as the week rank: 0 or a negative rank gives "--", and 12 gives "12".
     */
    public String getTotalMyNumStr() {
        return totalMyNum <= 0 ? "--" : String.valueOf(totalMyNum);
    }

    public String getAvatar() {
        return avatar;
    }

    public PageBean getPage() {
        return page;
    }

    /**
     * Paging of the ranked rows: current is the page this data holds and pages is the number of
     * pages.
     */
    public static class PageBean {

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

            private int user_id;
            private String name;
            private String avatar;
            private int likes_count;
            /**
             * "0" while the current user has not liked this row.
             */
            private String isLike;
            /**
             * Study time in seconds.
             */
            private int studyTime;
            /**
             * Set locally: 2 for the week list, 3 for the total list.
             */
            private int dataType;

            public int getUser_id() {
                return user_id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getLikes_count() {
                return likes_count;
            }

            /**
             * setLikes_count and setIsLike let a like update the row at once, without reloading
             * the page.
             */
            public void setLikes_count(int likes_count) {
                this.likes_count = likes_count;
            }

            /**
             * Returns the count as plain decimal digits, such as "7".
             */
            public String getLikesCountStr() {
                return String.valueOf(likes_count);
            }

            public String getIsLike() {
                return isLike;
            }

            public void setIsLike(String isLike) {
                this.isLike = isLike;
            }

            /**
             * Hours to one decimal: 5400 seconds gives "1.5h".
             */
            public String getStudyTimeStr() {
                // Integer division first cuts the seconds to whole minutes, which are then divided
                // by 60f: 5430 s is 90 min and gives "1.5h", while 59 s gives "0.0h". The decimal
                // mark follows the default locale.
                return String.format("%.1fh", studyTime / 60 / 60f);
            }

            public int getDataType() {
                return dataType;
            }

            /**
             * The data does not fill this field; set it on each row after loading so the row
             * records which list it belongs to.
             */
            public void setDataType(int dataType) {
                this.dataType = dataType;
            }
        }
    }
}
