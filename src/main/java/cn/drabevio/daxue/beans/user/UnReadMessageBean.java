/*
 * Holds unread comment and notice counts, a notice-list address and two new-item flags as a plain
 * bean. The three count getters cap their value for display: each parses the stored string and
 * returns "99" for anything above 99, and otherwise returns the stored string unchanged.
 */
package cn.drabevio.daxue.beans.user;

import cn.drabevio.daxue.utils.LogUtil;

/**
 * 未读消息类
 *
 */

public class UnReadMessageBean {

    /**
     * 评论数量
     */
    private String newCommentNum;
    /**
     * 通知数量
     */
    private String newNoticeNum;
    /**
     * 总的未读的通知和评论数量
     */
    private String totalUnReadNum;
    /**
     * 通知列表
     */
    private String noticeListUrl;

    /**
     * These flags are set and read through setNewNotice/isNewNotice and
     * setNewComment/isNewComment, and they are independent of the count strings.
     */
    private boolean IsNewNotice;
    private boolean IsNewComment;

    public String getNewCommentNum() {
        try {
            // For example, "150" parses to 150 and returns "99", while "42" returns "42". Null or
            // non-numeric text makes Integer.valueOf throw; the exception is logged and the raw
            // string is returned.
            if (Integer.valueOf(newCommentNum).intValue() > 99) {
                return "99";
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return newCommentNum;
    }

    public void setNewCommentNum(String newCommentNum) {
        this.newCommentNum = newCommentNum;
    }

    public String getNewNoticeNum() {
        try {
            if (Integer.valueOf(newNoticeNum).intValue() > 99) {
                return "99";
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return newNoticeNum;
    }

    public void setNewNoticeNum(String newNoticeNum) {
        this.newNoticeNum = newNoticeNum;
    }

    public String getTotalUnReadNum() {
        try {
            if (Integer.valueOf(totalUnReadNum).intValue() > 99) {
                return "99";
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return totalUnReadNum;
    }

    public void setTotalUnReadNum(String totalUnReadNum) {
        this.totalUnReadNum = totalUnReadNum;
    }

    public String getNoticeListUrl() {
        return noticeListUrl;
    }

    public void setNoticeListUrl(String noticeListUrl) {
        this.noticeListUrl = noticeListUrl;
    }

    public boolean isNewNotice() {
        return IsNewNotice;
    }

    public void setNewNotice(boolean newNotice) {
        IsNewNotice = newNotice;
    }

    public boolean isNewComment() {
        return IsNewComment;
    }

    public void setNewComment(boolean newComment) {
        IsNewComment = newComment;
    }
}
