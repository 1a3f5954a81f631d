/*
 * Gathers the data for one detail view: course and item identifiers, text content, a media URL and
 * type, the like state, one page of messages and a list of users' study entries. Message paging
 * uses three separate counters: messageTotalNumber, messagePages and messageCurrentPage. Every
 * member only stores or returns a value; nothing is computed, validated or kept consistent here.
 */
package cn.drabevio.daxue.beans.home;

import cn.drabevio.daxue.beans.friend.FriendMessageEntity;

import java.util.List;

public class SermonDetailBean {

    private String courseImageUrl;
    private int courseId;
    private int likeCount;
    /**
     * Held as a String rather than a boolean, and stored and returned unchanged.
     */
    private String isLike;
    /**
     * The three message counters are independent ints. Nothing checks that messageCurrentPage lies
     * within messagePages or that messageList matches messageTotalNumber.
     */
    private int messageTotalNumber;
    private int messagePages;
    private String kpointContent;
    private String kpointTitle;
    private int kpointId;
    private String mediaUrl;
    private String kpointUpdateTime;
    private int mediaType;
    /**
     * Message entries reuse the record type nested in FriendMessageEntity, so any change to that
     * class changes the shape of this list.
     */
    private List<FriendMessageEntity.RecordsBean> messageList;
    /**
     * userStudyList and userTotalNumber are set separately, so the total may differ from the list
     * size.
     */
    private List<UserStudyListBean> userStudyList;
    private int userTotalNumber;
    private int messageCurrentPage;

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public int getMessagePages() {
        return messagePages;
    }

    public void setMessagePages(int messagePages) {
        this.messagePages = messagePages;
    }

    public String getKpointContent() {
        return kpointContent;
    }

    public void setKpointContent(String kpointContent) {
        this.kpointContent = kpointContent;
    }

    public int getMessageTotalNumber() {
        return messageTotalNumber;
    }

    public void setMessageTotalNumber(int messageTotalNumber) {
        this.messageTotalNumber = messageTotalNumber;
    }

    public String getKpointTitle() {
        return kpointTitle;
    }

    public void setKpointTitle(String kpointTitle) {
        this.kpointTitle = kpointTitle;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getKpointUpdateTime() {
        return kpointUpdateTime;
    }

    public void setKpointUpdateTime(String kpointUpdateTime) {
        this.kpointUpdateTime = kpointUpdateTime;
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

    public int getMessageCurrentPage() {
        return messageCurrentPage;
    }

    public void setMessageCurrentPage(int messageCurrentPage) {
        this.messageCurrentPage = messageCurrentPage;
    }

    public List<FriendMessageEntity.RecordsBean> getMessageList() {
        return messageList;
    }

    /**
     * Stores the list reference itself, not a copy, so later changes to the caller's list show
     * through getMessageList.
     */
    public void setMessageList(List<FriendMessageEntity.RecordsBean> messageList) {
        this.messageList = messageList;
    }

    public List<UserStudyListBean> getUserStudyList() {
        return userStudyList;
    }

    /**
     * Like setMessageList, this keeps the given reference, and a null argument simply leaves the
     * field null.
     */
    public void setUserStudyList(List<UserStudyListBean> userStudyList) {
        this.userStudyList = userStudyList;
    }


    /**
     * Has the same six fields as CourseStudyListEntity.UserStudyListBean but is a distinct type
     * without getStudyPercentStr. Lists of one type cannot be assigned to the other, and this type
     * offers no percent label of its own.
     */
    public static class UserStudyListBean {

        private int kpointDurationTime;
        private int playMaxTime;
        private String studyUpdateTime;
        private String userAvatar;
        private String userName;
        private int userId;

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
