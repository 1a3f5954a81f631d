/*
 * Holds one page of help articles as parsed from the server: current and pages drive paging, and
 * each record carries a title and its content, all read-only.
 */
package cn.drabevio.daxue.beans.study;

import java.util.List;

/**
 * One page of help articles.
 */
public class StudyHelpEntity {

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

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
