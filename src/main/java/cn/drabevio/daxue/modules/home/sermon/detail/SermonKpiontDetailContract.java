package cn.drabevio.daxue.modules.home.sermon.detail;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * Pairs the detail view with its presenter. The View adds nothing to BaseView, so the presenter
 * works on the activity's fields directly.
 */
public interface SermonKpiontDetailContract {
    /**
     * view层
     */
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {
        /**
         * 获取每日讲道列表
         */
        void getDailySermonList();

        /**
         * 用户评论每日讲道
         *
         * @param messageContent 用户评论内容
         * @param messageId      消息ID
         * @param messageAt      回复用户ID 0无回复
         * @param reviewId       回复的评论的id(0无回复)
         * @param isText         0文字 1语音
         */
        void sendUserComment(String messageContent, int messageId, int messageAt, int reviewId, int isText);

        /**
         * 删除每日讲道评论
         *
         * @param currentOperationPosition 当前删除条目
         * @param deleteCommentPosition    当前删除条目下的删除评论条目
         */
        void deleteFriendComment(int currentOperationPosition, int deleteCommentPosition);

        /**
         * Takes no arguments. The implementation reads the kpoint id and title from the activity.
         */
        void getCoursePlayUrl();

    }
}
