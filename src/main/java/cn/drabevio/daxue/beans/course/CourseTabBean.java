/*
 * Wraps a list of folder records, each with an id, a display name and its parent's id stored as
 * text; records can also be built by hand through the constructor.
 */
package cn.drabevio.daxue.beans.course;

import java.util.List;

/**
 * A list of folders (course colleges or data folders); parentId names the upper folder.
 */
public class CourseTabBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private int id;
        private String parentId;
        private String classSimpleName;

        /**
         * The name comes first and the id last; parentId is a String, while id is an int.
         */
        public RecordsBean(String classSimpleName, String parentId, int id) {
            this.classSimpleName = classSimpleName;
            this.parentId = parentId;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getClassSimpleName() {
            return classSimpleName;
        }
    }
}
