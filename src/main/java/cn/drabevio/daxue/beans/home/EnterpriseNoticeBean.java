/*
 * Models one page of enterprise notices: current and pages describe the paging. Each record has an
 * id, a title, HTML content, a creation time stored as text and a read marker. The read marker is
 * the only field with a setter, so a notice can be marked read in place.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * One page of enterprise notices.
 */
public class EnterpriseNoticeBean {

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
        /**
         * 0 while the user has not read the notice.
         */
        private int readNoticeId;
        private String title;
        /**
         * HTML text.
         */
        private String content;
        private String createtime;

        public int getId() {
            return id;
        }

        public int getReadNoticeId() {
            return readNoticeId;
        }

        /**
         * A non-zero value marks the notice read in place; setting it back to 0 shows it as unread
         * again.
         */
        public void setReadNoticeId(int readNoticeId) {
            this.readNoticeId = readNoticeId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
