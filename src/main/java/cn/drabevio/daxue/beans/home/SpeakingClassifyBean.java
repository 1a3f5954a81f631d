/*
 * Models one page of speaking-art categories: current and pages describe the paging, and each
 * record gives a category's id along with its short and full names.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * One page of speaking-art categories.
 */
public class SpeakingClassifyBean {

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
         * There are two forms of the name; a caller picks whichever suits its label.
         */
        private String classSimpleName;
        private String classFullName;

        public int getId() {
            return id;
        }

        public String getClassSimpleName() {
            return classSimpleName;
        }

        public String getClassFullName() {
            return classFullName;
        }
    }
}
