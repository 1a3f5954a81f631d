package cn.drabevio.daxue.beans.find;

import java.util.List;

import cn.drabevio.daxue.beans.course.ClassifyDetailBean;

/**
 * One page of collected courses.
 */
public class MyCollectBean {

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

    /**
     * A course record plus the favourite's id (used to remove it), the teacher's name and a local
     * selection flag for the edit mode.
     */
    public static class RecordsBean extends ClassifyDetailBean.RecordsBean {

        private int id;
        private String name;
        private boolean isSelect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void switchSelect() {
            isSelect = !isSelect;
        }
    }
}
