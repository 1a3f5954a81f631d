/*
 * Models one page of the texts in a speaking-art category: current and pages describe the paging,
 * and each record gives a text's id, title and short description.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * One page of speaking-art texts of a category.
 */
public class SpeakingClassifyListBean {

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
         * The record carries no body text, only the summary in simpleDescription.
         */
        private String simpleDescription;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSimpleDescription() {
            return simpleDescription;
        }
    }
}
