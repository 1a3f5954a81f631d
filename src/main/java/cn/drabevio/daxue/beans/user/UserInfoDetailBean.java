/*
 * Gathers everything shown on another user's page in one server answer, reusing record types from
 * other modules for the messages and the study history. Each of the two lists pages on its own,
 * with its own current and pages counters, so loading more messages does not move the study list.
 * All fields are read-only.
 */
package cn.drabevio.daxue.beans.user;

import java.util.List;

import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.beans.find.UserStudyRecordBean;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;

/**
 * Another user's page: profile, a page of their messages, a page of their study history and their
 * study data.
 */
public class UserInfoDetailBean {

    private UserInforBean otherUserInfo;
    private int messageCurrent;
    private int messagePages;
    private List<FriendMessageEntity.RecordsBean> otherUserMessageList;
    /**
     * userCurrent and userPages page otherUserStudyList, not the messages.
     */
    private int userCurrent;
    private int userPages;
    private List<MyHistoryBean.RecordsBean> otherUserStudyList;
    private UserStudyRecordBean otherUserStudyData;

    public UserInforBean getOtherUserInfo() {
        return otherUserInfo;
    }

    public int getMessageCurrent() {
        return messageCurrent;
    }

    public int getMessagePages() {
        return messagePages;
    }

    public List<FriendMessageEntity.RecordsBean> getOtherUserMessageList() {
        return otherUserMessageList;
    }

    public int getUserCurrent() {
        return userCurrent;
    }

    public int getUserPages() {
        return userPages;
    }

    public List<MyHistoryBean.RecordsBean> getOtherUserStudyList() {
        return otherUserStudyList;
    }

    public UserStudyRecordBean getOtherUserStudyData() {
        return otherUserStudyData;
    }
}
