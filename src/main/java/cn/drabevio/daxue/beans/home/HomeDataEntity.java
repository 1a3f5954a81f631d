/*
 * Holds the home page data in one object: the company's name and logo, a news list address, two
 * permission flags stored as ints, a first-login flag, and four lists for ads, navigation tiles,
 * the principal's points and news. Callers can only read these fields; each nested type carries
 * just what its section draws, such as an ad's image and link or a news item's title, thumbnail
 * and in-app address.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

/**
 * The home page: company header, banner ads, navigation tiles, the principal's latest points and
 * hot news.
 */
public class HomeDataEntity {

    private String companyName;
    private String companyLogoUrl;
    private String newsListUrl;
    /**
     * 1 when the user may not post.
     */
    private int isPushForbidden;
    /**
     * 1 when the user is the principal.
     */
    private int isSchoolMaster;
    /**
     * True on the user's first login; nothing here clears it.
     */
    private boolean firstLogin;
    private List<ListAdBean> listAd;
    private List<ListNavBean> listNav;
    private List<ListPrincipalBean> listPrincipal;
    private List<ListNewsBean> listNews;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getNewsListUrl() {
        return newsListUrl;
    }

    public int getIsPushForbidden() {
        return isPushForbidden;
    }

    public int getIsSchoolMaster() {
        return isSchoolMaster;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public List<ListAdBean> getListAd() {
        return listAd;
    }

    public List<ListNavBean> getListNav() {
        return listNav;
    }

    public List<ListPrincipalBean> getListPrincipal() {
        return listPrincipal;
    }

    public List<ListNewsBean> getListNews() {
        return listNews;
    }

    public static class ListAdBean {

        private String adImgUrl;
        private String linkUrl;

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    /**
     * A navigation tile; sequence tells which screen it opens.
     */
    public static class ListNavBean {

        private String name;
        private String img_url;
        /**
         * The screen to open is chosen by this number, so renaming a tile does not change where it
         * leads.
         */
        private int sequence;

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getSequence() {
            return sequence;
        }
    }

    public static class ListNewsBean {

        private String title;
        private String thumb_url;
        private String app_url;

        public String getTitle() {
            return title;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getApp_url() {
            return app_url;
        }
    }

    /**
     * One of the principal's points; type 3 is audio.
     */
    public static class ListPrincipalBean {

        /**
         * courseId and pointId together locate the point inside its course.
         */
        private int courseId;
        private int pointId;
        /**
         * Only the value 3 has a meaning given here; any other value is not audio.
         */
        private int type;
        private String title;

        public int getCourseId() {
            return courseId;
        }

        public int getPointId() {
            return pointId;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
