/*
 * Fetches one friend-circle post by the activity's timeLineId, fills the detail activity's views
 * from it, and handles liking, unliking, commenting, deleting a comment and deleting the post. The
 * presenter keeps no state of its own beyond the activity reference. It reads and writes the
 * activity's public fields directly, with messageDetail holding the loaded post that later actions
 * change in place. Each action's success handler edits messageDetail and calls
 * showLandAndCommendContent again to rebuild the likes and comments section. When the list to
 * append to is null, it calls start() to reload the whole post instead. start() must have
 * delivered a post before any like, comment or delete action runs, because those handlers read
 * messageDetail.
 */
package cn.drabevio.daxue.modules.friend.detail;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.FriendImageGridAdapter;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity.RecordsBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class FriendCircleDetailPresenter implements FriendCircleDetailContract.Presenter {

    /**
     * The activity whose views and public fields all methods here read and write, for example
     * messageDetail, X, Y and deletePubishDialog.
     */
    private FriendCircleDetailActivity mActivity;

    public FriendCircleDetailPresenter(FriendCircleDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void start() {
        // Also re-entered from addLaudMessage and sendUserComment to reload the post when its
        // likes or comment list is null.
        HttpClients.subscribe(HttpClients.apiStore().getFrendMessageDetail(mActivity.timeLineId), new DefaultSubscriber<RecordsBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(RecordsBean detailBean) {
                // A null result returns before stopLoadingDialog, so the dialog is left for
                // onCompleted to close.
                if(detailBean == null) return;
                mActivity.stopLoadingDialog();
                // Stored before the views are filled because the like, comment and delete handlers
                // later read and mutate this same object.
                mActivity.messageDetail = detailBean;
                mActivity.userId = detailBean.getUserId();
                mActivity.tv_friend_circle_detail_user_name.setText(detailBean.getUsername());
                mActivity.tv_friend_circle_detail_content.setText(detailBean.getContent());
                mActivity.tv_friend_circle_detail_update_time.setText(detailBean.getMessageCreateTime());
                GlideUtil.loadUserAvatar(mActivity.iv_friend_circle_detail_avater,detailBean.getAvatar());
                // 课堂内容显示
                showCourseContent(detailBean);
                // 图片显示
                showImageContent(detailBean);
                // 点赞和 评论
                showLandAndCommendContent(detailBean);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    /**
     * Rebuilds the owner, like and comment parts of the screen from result. Each call sets new
     * click listeners on the same views, replacing the earlier ones, so it can safely run again
     * after every change to messageDetail.
     */
    private void showLandAndCommendContent(final RecordsBean result) {
        //删除设置
        mActivity.iv_friend_circle_detail_delete.setVisibility(TextUtils.equals("1", result.getIsOwn()) ?
                View.VISIBLE : View.GONE);
        // isLike is compared as the string "1", so "0", null or any other value shows the gray
        // heart.
        mActivity.iv_friend_circle_detail_laud.setImageDrawable(mActivity.getResources().getDrawable(TextUtils.equals("1", result.getIsLike()) ?
                R.drawable.friend_heart_red : R.drawable.friend_heart_gray));
        mActivity.iv_friend_circle_detail_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });
        //点赞设置
        mActivity.ll_friend_circle_detail_message_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrCancleLaudMessage();
            }
        });
        // 评论
        mActivity.ll_friend_circle_detail_message_commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isPushForbidden is true the tap does nothing and no comment input opens.
                if(SpUtil.isPushForbidden()) return;
                // A comment on the post itself passes 0 for user id and comment id with type 1.
                // Replies to a comment row use type 5 with that comment's ids.
                mActivity.friendMessageCommend(result.getUsername(),result.getMessageId(), 0, 0, 1);
            }
        });
        // 点赞信息和评论信息显示
        final List<RecordsBean.LikesBean> likes = result.getLikes();
        final List<RecordsBean.CommentBean> comment = result.getComment();
        // The whole likes and comments block is hidden only when both lists are null or empty.
        if((likes == null || likes.size() <= 0) && (comment == null || comment.size() <= 0)){
            mActivity.ll_friend_circle_detail_commend.setVisibility(View.GONE);
        } else {
            mActivity.ll_friend_circle_detail_commend.setVisibility(View.VISIBLE);
        }
        //点赞信息显示
        if(likes != null && likes.size() > 0){
            mActivity.tv_friend_circle_detail_laud_num.setText(String.valueOf(likes.size()));
            mActivity.rl_friend_circle_detail_land.setVisibility(View.VISIBLE);
            // Names are joined with two spaces and none trails, for example three likes by A, B
            // and C give "A  B  C" with count "3".
            StringBuffer landName = new StringBuffer("");
            for(int i = 0; i < likes.size();i++){
                if(i != 0) landName.append("  ");
                landName.append(likes.get(i).getUsername());
            }
            mActivity.tv_friend_circle_detail_land_name.setText(landName.toString());
        } else {
            mActivity.rl_friend_circle_detail_land.setVisibility(View.GONE);
            mActivity.tv_friend_circle_detail_laud_num.setText("0");
        }
        // This method runs again after every like, unlike, comment and delete, so the old
        // comment rows are cleared before being rebuilt, also when none is left.
        mActivity.ll_friend_circle_detail_commend_detail.removeAllViews();
        //评论信息显示
        if(comment != null && comment.size() > 0){
            // The count text comes from the list size, so it drops right after a local remove once
            // the section is rebuilt.
            mActivity.tv_friend_circle_detail_comment_num.setText(String.valueOf(comment.size()));
            for (int i = 0; i < comment.size(); i++){
                // The row index is kept so deleteFriendComment can remove the same entry from
                // messageDetail's comment list. It stays in step because each list change in this
                // presenter is followed by a rebuild here.
                final int commentPosition = i;
                final RecordsBean.CommentBean commentBean = comment.get(i);
                //为每一条评论创建一个TextView，并设置其属性
                TextView tv = new TextView(mActivity);
                // Without a target name a row reads "from: content". Otherwise it reads "from回复to:
                // content" with the reply part in gray. Each user string is HTML-encoded so that
                // markup typed by users shows as text instead of being parsed by Html.fromHtml.
                if (commentBean.getToName() == null || TextUtils.isEmpty(commentBean.getToName())) {
                    tv.setText(Html.fromHtml("<font color='#2D2D2D'>"+TextUtils.htmlEncode(String.valueOf(commentBean.getFromName()))+": </font>"+TextUtils.htmlEncode(String.valueOf(commentBean.getContent()))));
                } else {
                    tv.setText(Html.fromHtml("<font color='#2D2D2D'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getFromName())) +"</font>" + "<font color='#959595'>回复" + TextUtils.htmlEncode(commentBean.getToName())+": </font>"+ TextUtils.htmlEncode(String.valueOf(commentBean.getContent()))));
                }
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps setTextSize from
                // scaling it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimensionPixelSize(R.dimen.sp_16));
                tv.setBackground(mActivity.getResources().getDrawable(R.drawable.tv_frient_comment_selector));
                // These are raw pixels, 5 above and 5 below, not density-scaled values.
                tv.setPadding(0,5,0,5);
                mActivity.ll_friend_circle_detail_commend_detail.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the user's own comment ("1") stores its text and index on the
                        // activity and opens the copy-or-delete dialog. Tapping anyone else's
                        // comment opens a type 5 reply addressed to its author.
                        if(SpUtil.isPushForbidden()) return;
                        if(TextUtils.equals(commentBean.getIsOwn(),"1")){
                            mActivity.mCopiedText = commentBean.getContent();
                            mActivity.deleteCommentPosition = commentPosition;
                            mActivity.showCopyOrDeleteDialog();

                        } else {
                            mActivity.friendMessageCommend(commentBean.getFromName(),commentBean.getTarget_id(), commentBean.getUserId(), commentBean.getCommentId(), 5);
                        }
                    }
                });
                tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The touch point inside the row is saved for the long-click popup.
                        // Returning false lets the click and long-click listeners still receive
                        // the event.
                        mActivity.X = (int) event.getX();
                        mActivity.Y = (int) event.getY();
                        return false;
                    }
                });
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mActivity.mCopiedText = commentBean.getContent();
                        mActivity.deleteCommentPosition = commentPosition;
                        // showAsDropDown places the popup just below the row, so the offsets
                        // center it on the finger and lift it above. For example, with X 200 and
                        // mWidth 300, xoff is 50. With height 60, Y 20 and mHeight 100, yoff is
                        // -140, putting the popup's bottom edge at the touch height.
                        int xoff = mActivity.X - mActivity.mWidth / 2;
                        int yoff = 0 - (v.getHeight() - mActivity.Y) - mActivity.mHeight;
                        mActivity.mCopyPopupWindow.showAsDropDown(v,xoff,yoff);
                        // The delete option in the popup appears only for the user's own comments.
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        mActivity.tv_delete.setVisibility(TextUtils.equals(commentBean.getIsOwn(),"1") ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
            }
        } else {
            mActivity.tv_friend_circle_detail_comment_num.setText("0");
        }
        // The divider appears only when both likes and comments are non-empty, that is when both
        // sub-sections are shown.
        if(likes == null || likes.size() <= 0 || comment == null || comment.size() <= 0){
            mActivity.view_friend_circle_detail_devider_2.setVisibility(View.GONE);
        } else {
            mActivity.view_friend_circle_detail_devider_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示删除信息确认框
     */
    private void showDeleteConfirmDialog() {
        // Any earlier dialog is dismissed and dropped first, so at most one delete confirmation
        // exists at a time.
        if(mActivity.deletePubishDialog != null){
            mActivity.deletePubishDialog.dismiss();
            mActivity.deletePubishDialog = null;
        }
        mActivity.deletePubishDialog = new DeletePubishDialog(mActivity, "操作提示", "确定删除吗？");
        mActivity.deletePubishDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // The delete request runs asynchronously; dismissing right away does not wait for
                // it, and on success the activity itself is finished.
                deleteFriendMessage();
                mActivity.deletePubishDialog.dismiss();
            }
        });
        mActivity.deletePubishDialog.show();
    }

    private void showImageContent(final RecordsBean friendBean) {
        // With exactly one image, the bitmap is loaded once only to compare width and height.
        // Wider-than-tall images go to the width view; square or taller ones go to the height
        // view. In both cases the image is then loaded again through loadBanner. Two or more
        // images use the grid, and a null or empty list hides all three views.
        if (friendBean.getImages() != null && friendBean.getImages().size() == 1) {
            Glide.with(mActivity)
                    .load(friendBean.getImages().get(0).getOriginImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                  if (bitmap.getWidth() > bitmap.getHeight()) {
                                      mActivity.nsgv_friend_circle_detail_message_img.setVisibility(View.GONE);
                                      mActivity.iv_friend_circle_detail_message_img_width.setVisibility(View.VISIBLE);
                                      mActivity.iv_friend_circle_detail_message_img_height.setVisibility(View.GONE);
                                      GlideUtil.loadBanner(mActivity.iv_friend_circle_detail_message_img_width, friendBean.getImages().get(0).getOriginImage());
                                  } else {
                                      mActivity.nsgv_friend_circle_detail_message_img.setVisibility(View.GONE);
                                      mActivity.iv_friend_circle_detail_message_img_width.setVisibility(View.GONE);
                                      mActivity.iv_friend_circle_detail_message_img_height.setVisibility(View.VISIBLE);
                                      GlideUtil.loadBanner(mActivity.iv_friend_circle_detail_message_img_height, friendBean.getImages().get(0).getOriginImage());
                                  }
                              }
                          }
                    );
        } else if (friendBean.getImages() != null && friendBean.getImages().size() > 1) {
            mActivity.nsgv_friend_circle_detail_message_img.setVisibility(View.VISIBLE);
            mActivity.iv_friend_circle_detail_message_img_width.setVisibility(View.GONE);
            mActivity.iv_friend_circle_detail_message_img_height.setVisibility(View.GONE);
            mActivity.nsgv_friend_circle_detail_message_img.setVisibility(View.VISIBLE);
            mActivity.nsgv_friend_circle_detail_message_img.setAdapter(new FriendImageGridAdapter(mActivity, friendBean.getImages()));
        } else {
            mActivity.nsgv_friend_circle_detail_message_img.setVisibility(View.GONE);
            mActivity.iv_friend_circle_detail_message_img_width.setVisibility(View.GONE);
            mActivity.iv_friend_circle_detail_message_img_height.setVisibility(View.GONE);
        }
    }

    private void showCourseContent(RecordsBean bean) {
        // A kpoint takes precedence over a course, and only the kpoint case fills the "引自 " quote
        // title. The ids stored on the activity come from whichever branch runs, and neither is
        // set when the section is hidden.
        if(bean.getKpoint() != null){
            mActivity.courseId = bean.getKpoint().getCourseId();
            mActivity.courseType = bean.getKpoint().getCourseType();
            mActivity.ll_friend_circle_detail_course_detail.setVisibility(View.VISIBLE);
            mActivity.tv_friend_circle_detail_kopint_title.setText("引自 " + bean.getKpoint().getKpointTitle());
            mActivity.tv_friend_circle_detail_course_title.setText(bean.getKpoint().getCourseTitle());
            mActivity.tv_friend_circle_detail_course_teacher.setText(bean.getKpoint().getTeacherName());
            GlideUtil.loadCourseLogo(mActivity.iv_friend_circle_detail_course_image, bean.getKpoint().getCoverImage(), true);
        } else if(bean.getCourse() != null){
            mActivity.courseId = bean.getCourse().getCourseId();
            mActivity.courseType = bean.getCourse().getCourseType();
            mActivity.ll_friend_circle_detail_course_detail.setVisibility(View.VISIBLE);
            mActivity.tv_friend_circle_detail_kopint_title.setVisibility(View.GONE);
            mActivity.tv_friend_circle_detail_course_title.setText(bean.getCourse().getCourseTitle());
            mActivity.tv_friend_circle_detail_course_teacher.setText(bean.getCourse().getTeacherName());
            GlideUtil.loadCourseLogo(mActivity.iv_friend_circle_detail_course_image, bean.getCourse().getCoverImage(), true);
        } else {
            mActivity.ll_friend_circle_detail_course_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void addOrCancleLaudMessage() {
        // The toggle follows the cached isLike flag, so after a successful like or unlike the next
        // tap goes the other way.
        if(TextUtils.equals(mActivity.messageDetail.getIsLike(), "1")){
            cancleLaudMessage();
        } else {
            addLaudMessage();
        }
    }

    @Override
    public void addLaudMessage() {
        // On success the flag is set to "1" and the returned like is appended locally instead of
        // refetching. If the post had no likes list, start() reloads everything instead.
        HttpClients.subscribe(HttpClients.apiStore().addLaudMessage(1, mActivity.messageDetail.getMessageId()), new DefaultSubscriber<RecordsBean.LikesBean>() {

            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(RecordsBean.LikesBean likesBean) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                // A null like leaves messageDetail unchanged and shows no toast.
                if(likesBean == null) return;
                ToastUtil.showShort("点赞成功");
                mActivity.messageDetail.setIsLike("1");
                if(mActivity.messageDetail.getLikes() == null){
                    start();
                    return;
                }
                mActivity.messageDetail.getLikes().add(likesBean);
                showLandAndCommendContent(mActivity.messageDetail);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });

    }

    @Override
    public void cancleLaudMessage() {
        HttpClients.subscribe(HttpClients.apiStore().cancleLaudMessage(1, mActivity.messageDetail.getMessageId()), new DefaultSubscriber<RecordsBean.LikesBean>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(RecordsBean.LikesBean likesBean) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if(likesBean == null) return;
                ToastUtil.showShort("取消点赞成功");
                mActivity.messageDetail.setIsLike("0");
                // The first like whose user id matches the returned like's is removed. If none
                // matches, the list is unchanged but isLike is still set to "0".
                for(int i = 0; i < mActivity.messageDetail.getLikes().size(); i++){
                    if(mActivity.messageDetail.getLikes().get(i).getUserId() == likesBean.getUserId()){
                        mActivity.messageDetail.getLikes().remove(i);
                        break;
                    }
                }
                showLandAndCommendContent(mActivity.messageDetail);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void deleteFriendMessage() {
        // No local state is updated here because success closes the detail screen with finish().
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessage(mActivity.messageDetail.getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(String s) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                if(s == null) return;
                ToastUtil.showShort("朋友圈消息删除成功");

                mActivity.finish();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void deleteFriendComment(final int deleteCommentPosition) {
        // Here the loading dialog is shown before subscribing instead of in onStart. The index
        // must be valid in messageDetail's comment list when this runs, since the comment id is
        // read from it immediately.
        mActivity.showLoadingDialog();
        HttpClients.subscribe(HttpClients.apiStore().deleteFriendMessageComment(mActivity.messageDetail.getComment().get(deleteCommentPosition).getCommentId(), mActivity.messageDetail.getMessageId()), new DefaultSubscriber<String>() {
            @Override
            public void onNext(String s) {
                mActivity.stopLoadingDialog();
                if(s == null) return;
                // The toast shows the server's returned string as-is. The comment is then removed
                // by the same index and the section rebuilt, which renumbers the remaining rows.
                ToastUtil.showShort(s);
                mActivity.messageDetail.getComment().remove(deleteCommentPosition);
                showLandAndCommendContent(mActivity.messageDetail);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.stopLoadingDialog();
            }
        });
    }

    @Override
    public void sendUserComment(String sendCommendContent,int messageId, int userId, int commentId,int type) {
        mActivity.showLoadingDialog();
        HttpClients.subscribe(HttpClients.apiStore().userPublishCommend(type, sendCommendContent, messageId, userId, commentId), new DefaultSubscriber<RecordsBean.CommentBean>() {
            @Override
            public void onNext(RecordsBean.CommentBean commentBean) {
                mActivity.stopLoadingDialog();
                if(commentBean == null) return;
                if(mActivity.messageDetail.getComment() == null){
                    start();
                    return;
                }
                mActivity.messageDetail.getComment().add(commentBean);
                showLandAndCommendContent(mActivity.messageDetail);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the loading dialog is closed, so messageDetail and the comment
                // rows stay as they were.
                super.onError(e);
                mActivity.stopLoadingDialog();
            }
        });
    }

}
