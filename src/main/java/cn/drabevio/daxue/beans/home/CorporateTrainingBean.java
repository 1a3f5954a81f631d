/*
 * Wraps a list of training courses, each with a title, a short description, a share image and two
 * view counts; unlike the paged beans, it carries no page numbers.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * A list of corporate training courses.
 */
public class CorporateTrainingBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private String title;
        private String simple_description;
        private String share_image_url;
        /**
         * The two view counts are stored separately, and nothing here adds them together.
         */
        private int page_view_count;
        private int add_view_count;

        public String getTitle() {
            return title;
        }

        public String getSimple_description() {
            return simple_description;
        }

        public String getShare_image_url() {
            return share_image_url;
        }

        public int getPage_view_count() {
            return page_view_count;
        }

        public int getAdd_view_count() {
            return add_view_count;
        }
    }
}
