package cn.drabevio.daxue.beans.course;

import java.util.List;

/**
 * One page of course search results; the same RecordsBean also holds a local search-history row.
 */
public class CourseSearchListBean {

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

        private int id;
        private String title;
        /**
         * True for a row read from the search history table, false for a course from the server.
         */
        private boolean isHistory;

        public RecordsBean(int id, String title, boolean isHistory) {
            this.id = id;
            this.title = title;
            this.isHistory = isHistory;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHistory() {
            return isHistory;
        }
    }
}
