/*
 * Holds the course tab's data: banner ads, each with only an image address, and college tiles. A
 * ListNavBean can also be built by hand from a name, an id and a local drawable; classFullName and
 * imgUrl then stay null.
 */
package cn.drabevio.daxue.beans.course;

import java.util.List;

/**
 * Course tab page: banner ads and the college tiles.
 */
public class CourseNewTabBean {

    private List<ListAdBean> listAd;
    private List<ListNavBean> listNav;

    public List<ListAdBean> getListAd() {
        return listAd;
    }

    public List<ListNavBean> getListNav() {
        return listNav;
    }

    public static class ListAdBean {

        private String adImgUrl;

        public String getAdImgUrl() {
            return adImgUrl;
        }
    }

    /**
     * A college tile; tiles built on the home page carry a local icon instead of imgUrl.
     */
    public static class ListNavBean {

        private int id;
        private String classSimpleName;
        private String classFullName;
        private String imgUrl;
        /**
         * A drawable resource id. It stays 0 unless the constructor sets it, so 0 means the tile
         * has no local icon.
         */
        private int imgResource;

        /**
         * The arguments come in the order name, id, icon, which is not the order of the fields.
         */
        public ListNavBean(String classSimpleName, int id, int imgResource) {
            this.classSimpleName = classSimpleName;
            this.id = id;
            this.imgResource = imgResource;
        }

        public int getId() {
            return id;
        }

        public String getClassSimpleName() {
            return classSimpleName;
        }

        public String getClassFullName() {
            return classFullName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getImgResource() {
            return imgResource;
        }
    }
}
