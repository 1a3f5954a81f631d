/*
 * Models one page of per-user study entries for a single kpointId, with paging counters, a media
 * type, a user total and the entry list. Each entry formats its own watch percentage from
 * playMaxTime and kpointDurationTime in getStudyPercentStr. Everything else only stores and
 * returns values.
 */
package cn.drabevio.daxue.beans.home;

import java.util.List;

public class CourseStudyListEntity {

    private int current;
    private int kpointId;
    private int mediaType;
    private int pages;
    private int userTotalNumber;
    /**
     * Held by reference and null until set. userTotalNumber is a separate count and is not derived
     * from this list's size.
     */
    private List<UserStudyListBean> userStudyList;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getKpointId() {
        return kpointId;
    }

    public void setKpointId(int kpointId) {
        this.kpointId = kpointId;
    }

    public int getUserTotalNumber() {
        return userTotalNumber;
    }

    public void setUserTotalNumber(int userTotalNumber) {
        this.userTotalNumber = userTotalNumber;
    }

    public List<UserStudyListBean> getUserStudyList() {
        return userStudyList;
    }

    public void setUserStudyList(List<UserStudyListBean> userStudyList) {
        this.userStudyList = userStudyList;
    }

    public static class UserStudyListBean {

        private int kpointDurationTime;
        private int playMaxTime;
        private String studyUpdateTime;
        private String userAvatar;
        private String userName;
        private int userId;

        /**
         * Builds the fixed Chinese label followed by a percentage. A zero or negative playMaxTime
         * or duration gives 0%. Otherwise the percentage is truncated int division, so 45 of 60
         * gives 4500 / 60 = 75%.
         */
        public String getStudyPercentStr() {
            if (playMaxTime > 0 && kpointDurationTime > 0) {
                // Reaching the duration, or passing 95 percent, shows 100%, so 58 of 60 (96) reads
                // as 100%. The >= test runs first, and the division is int arithmetic, so
                // playMaxTime times 100 must fit in an int.
                if (playMaxTime >= kpointDurationTime||playMaxTime * 100 / kpointDurationTime > 95) {
                    return "观看至100%";
                } else {
                    return "观看至" + playMaxTime * 100 / kpointDurationTime + "%";

                }

            } else {
                return "观看至0%";
            }

        }

        public String getStudyUpdateTime() {
            return studyUpdateTime;
        }

        public void setStudyUpdateTime(String studyUpdateTime) {
            this.studyUpdateTime = studyUpdateTime;
        }

        public int getPlayMaxTime() {
            return playMaxTime;
        }

        public void setPlayMaxTime(int playMaxTime) {
            this.playMaxTime = playMaxTime;
        }

        public int getKpointDurationTime() {
            return kpointDurationTime;
        }

        public void setKpointDurationTime(int kpointDurationTime) {
            this.kpointDurationTime = kpointDurationTime;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
