/*
 * Models one page of the friend circle: current and pages describe the paging, and records holds
 * the messages. Each message carries its author, text and time, its like and own flags as text,
 * its images, an optional course and knowledge point, and its lists of likes and comments. The
 * like flag is the only field with a setter, so a like can be shown at once by changing the flag
 * in place; callers can only read every other field.
 */
package cn.drabevio.daxue.beans.friend;

import java.io.Serializable;
import java.util.List;

/**
 * One page of friend-circle messages, each with its images, quoted course or point, likes and
 * comments.
 */
public class FriendMessageEntity {

    /**
     * current is the page index of this data, and pages is the number of pages.
     */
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

        private int messageId;
        private int userId;
        private String username;
        private String avatar;
        private String content;
        /**
         * The time is kept as text; nothing here parses it into a date.
         */
        private String messageCreateTime;
        /**
         * "1" when the current user likes the message, "0" otherwise.
         */
        private String isLike;
        /**
         * "1" when the current user wrote the message.
         */
        private String isOwn;
        /**
         * Each entry holds only an originImage address; FriendImageGridAdapter shows these entries
         * as thumbnails.
         */
        private List<ImagesBean> images;
        /**
         * kpoint and course have the same CourseBean shape, so the courseId check applies to each
         * of them separately.
         */
        private CourseBean kpoint;
        private CourseBean course;
        /**
         * Each like records only the liker's id and name.
         */
        private List<LikesBean> likes;
        private List<CommentBean> comment;

        public int getMessageId() {
            return messageId;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getMessageCreateTime() {
            return messageCreateTime;
        }

        public String getIsLike() {
            return isLike;
        }

        /**
         * Changes the flag in place after a like or an unlike, without reloading the page; pass
         * "1" or "0" to keep the form the field uses.
         */
        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getIsOwn() {
            return isOwn;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public CourseBean getKpoint() {
            return kpoint;
        }

        public CourseBean getCourse() {
            return course;
        }

        public List<LikesBean> getLikes() {
            return likes;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class ImagesBean {

            private String originImage;

            public String getOriginImage() {
                return originImage;
            }
        }

        /**
         * The course or knowledge point a message quotes; courseId 0 means none is linked.
         */
        public static class CourseBean {

            /**
             * courseType is kept as a bare number, and nothing here gives meaning to its values.
             */
            private int courseId;
            private int courseType;
            private String courseTitle;
            private String kpointTitle;
            private String teacherName;
            /**
             * coverImage is an address that the caller loads.
             */
            private String coverImage;

            public int getCourseId() {
                return courseId;
            }

            public int getCourseType() {
                return courseType;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public String getKpointTitle() {
                return kpointTitle;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getCoverImage() {
                return coverImage;
            }
        }

        public static class LikesBean {

            /**
             * userId and username identify the liker; there is no like id or time.
             */
            private int userId;
            private String username;

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * A comment or reply; target_id is the message it belongs to. Travels in a Bundle.
         */
        public static class CommentBean implements Serializable {

            /**
             * commentId identifies this comment and userId its writer. fromName and toName name
             * the writer and the person addressed.
             */
            private int commentId;
            private int target_id;
            private int userId;
            private String fromName;
            private String toName;
            private String content;
            /**
             * Kept as text, like the message's own flags.
             */
            private String isOwn;

            public int getCommentId() {
                return commentId;
            }

            public int getTarget_id() {
                return target_id;
            }

            public int getUserId() {
                return userId;
            }

            public String getFromName() {
                return fromName;
            }

            public String getToName() {
                return toName;
            }

            public String getContent() {
                return content;
            }

            public String getIsOwn() {
                return isOwn;
            }
        }
    }
}
