/*
 * Models one page of what others left on the user's messages. Each record holds who acted (id,
 * name, avatar), the message's own text, images and quoted point, a comment's text and time, and a
 * like time. It reuses the image and course shapes of FriendMessageEntity, so both screens can
 * draw them the same way.
 */
package cn.drabevio.daxue.beans.friend;

import java.util.List;

/**
 * One page of the likes or comments others left on my messages.
 */
public class MessageLandEntity {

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

        private int timeLineId;
        private int userId;
        private String name;
        private String avatar;
        private String content;
        /**
         * cmtContent and cmtCreateTime describe a comment and likeCreateTime a like; both times
         * are kept as text.
         */
        private String cmtContent;
        private String cmtCreateTime;
        private String likeCreateTime;
        /**
         * The image type is the same as in the friend circle, so FriendImageGridAdapter can take
         * this list as it is.
         */
        private List<FriendMessageEntity.RecordsBean.ImagesBean> images;
        private FriendMessageEntity.RecordsBean.CourseBean kpoint;

        public int getTimeLineId() {
            return timeLineId;
        }

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getCmtContent() {
            return cmtContent;
        }

        public String getCmtCreateTime() {
            return cmtCreateTime;
        }

        public String getLikeCreateTime() {
            return likeCreateTime;
        }

        public List<FriendMessageEntity.RecordsBean.ImagesBean> getImages() {
            return images;
        }

        public FriendMessageEntity.RecordsBean.CourseBean getKpoint() {
            return kpoint;
        }
    }
}
