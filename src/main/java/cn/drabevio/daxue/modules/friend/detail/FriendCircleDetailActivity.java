/*
 * Shows one friend-circle post in detail: initData binds every view, creates the presenter with
 * this activity and starts it, then wires image, text and header taps. Tapping the image grid or
 * either single image opens a viewer over all origin images of messageDetail, and a long press on
 * the post text pops a copy bubble at the touch point. The text to copy and the comment index to
 * delete live in mCopiedText and deleteCommentPosition, which both the popup and the bottom dialog
 * read. A comment published in PublishCommentActivity returns through onActivityResult, which
 * appends it to messageDetail and rebuilds the comment rows.
 */
package cn.drabevio.daxue.modules.friend.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.friend.comment.PublishCommentActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.CommentDeleteBottomDialog;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.FriendCommentDialog;
import cn.drabevio.daxue.widget.gridview.NoScrollGridView;
import cn.drabevio.daxue.widget.imagewatcher.FrescoSimpleLoader;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleDetailActivity extends BaseActivity
        implements View.OnClickListener, ImageWatcherHelper.Provider {

    @Override
    protected int initView() {
        return R.layout.activity_friend_circle_detail;
    }

    // 自定义长按弹出框
    PopupWindow mCopyPopupWindow;
    /**
     * Text that the popup's copy item and the bottom dialog's option 0 put on the clipboard; the
     * long press on the post text sets it.
     */
    String mCopiedText;
    TextView tv_top_title;
    /**
     * Delete item of the copy popup. The long press on the post text hides it, and it is public,
     * so code outside this class can change its visibility.
     */
    public TextView tv_delete;
    @Override
    protected void initData() {
        iwHelper = ImageWatcherHelper.with(this, new FrescoSimpleLoader());
        // Null when the launching Intent has no "timeLineId" extra.
        timeLineId = getIntent().getStringExtra("timeLineId");
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("详情");
        iv_friend_circle_detail_avater = (ImageView) findViewById(R.id.iv_friend_circle_detail_avater);
        tv_friend_circle_detail_user_name = (TextView) findViewById(R.id.tv_friend_circle_detail_user_name);
        tv_friend_circle_detail_content = (TextView) findViewById(R.id.tv_friend_circle_detail_content);
        tv_friend_circle_detail_update_time = (TextView) findViewById(R.id.tv_friend_circle_detail_update_time);
        rl_friend_circle_detail_land = (RelativeLayout) findViewById(R.id.rl_friend_circle_detail_land);
        ll_friend_circle_detail_commend_detail = (LinearLayout) findViewById(R.id.ll_friend_circle_detail_commend_detail);
        tv_friend_circle_detail_land_name = (TextView) findViewById(R.id.tv_friend_circle_detail_land_name);
        ll_friend_circle_detail_commend = (LinearLayout) findViewById(R.id.ll_friend_circle_detail_commend);
        view_friend_circle_detail_devider_2 = (View) findViewById(R.id.view_friend_circle_detail_devider_2);
        iv_friend_circle_detail_delete = (TextView) findViewById(R.id.iv_friend_circle_detail_delete);
        iv_friend_circle_detail_laud = (ImageView) findViewById(R.id.iv_friend_circle_detail_laud);
        tv_friend_circle_detail_comment_num = (TextView) findViewById(R.id.tv_friend_circle_detail_comment_num);
        tv_friend_circle_detail_laud_num = (TextView) findViewById(R.id.tv_friend_circle_detail_laud_num);
        ll_friend_circle_detail_message_commend = (LinearLayout) findViewById(R.id.ll_friend_circle_detail_message_commend);
        ll_friend_circle_detail_message_laud = (LinearLayout) findViewById(R.id.ll_friend_circle_detail_message_laud);

        nsgv_friend_circle_detail_message_img = (NoScrollGridView) findViewById(R.id.nsgv_friend_circle_detail_message_img);
        iv_friend_circle_detail_message_img_width = (ImageView) findViewById(R.id.iv_friend_circle_detail_message_img_width);
        iv_friend_circle_detail_message_img_height = (ImageView) findViewById(R.id.iv_friend_circle_detail_message_img_height);
        ll_friend_circle_detail_course_detail = (LinearLayout) findViewById(R.id.ll_friend_circle_detail_course_detail);
        tv_friend_circle_detail_kopint_title = (TextView) findViewById(R.id.tv_friend_circle_detail_kopint_title);
        iv_friend_circle_detail_course_image = (ImageView) findViewById(R.id.iv_friend_circle_detail_course_image);
        tv_friend_circle_detail_course_title = (TextView) findViewById(R.id.tv_friend_circle_detail_course_title);
        tv_friend_circle_detail_course_teacher = (TextView) findViewById(R.id.tv_friend_circle_detail_course_teacher);

        iv_friend_circle_detail_avater.setOnClickListener(this);
        tv_friend_circle_detail_user_name.setOnClickListener(this);
        ll_friend_circle_detail_course_detail.setOnClickListener(this);
        // The presenter is built after every findViewById above, so all view fields are bound
        // before start() runs.
        presenter = new FriendCircleDetailPresenter(this);
        presenter.start();
        // Builds a Uri list from every image's origin URL and opens the viewer at the tapped grid
        // position. messageDetail and its image list must be set before a tap, or this throws.
        nsgv_friend_circle_detail_message_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Uri> list = new ArrayList<>();
                for (int i = 0; i < messageDetail.getImages().size(); i++) {
                    list.add(Uri.parse(messageDetail.getImages().get(i).getOriginImage()));
                }
                if (iwHelper != null) {
                    iwHelper.show(list, position);
                }
            }
        });
        // The single wide and tall image views open the same full list but always start at index
        // 0.
        iv_friend_circle_detail_message_img_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> list = new ArrayList<>();
                for (int i = 0; i < messageDetail.getImages().size(); i++) {
                    list.add(Uri.parse(messageDetail.getImages().get(i).getOriginImage()));
                }
                if (iwHelper != null) {
                    iwHelper.show(list, 0);
                }
            }
        });
        iv_friend_circle_detail_message_img_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Uri> list = new ArrayList<>();
                for (int i = 0; i < messageDetail.getImages().size(); i++) {
                    list.add(Uri.parse(messageDetail.getImages().get(i).getOriginImage()));
                }
                if (iwHelper != null) {
                    iwHelper.show(list, 0);
                }
            }
        });

        // Records the touch point for the long-press handler and returns false, so click and
        // long-click detection still get the event.
        tv_friend_circle_detail_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                X = (int) motionEvent.getX();
                Y = (int) motionEvent.getY();
                return false;
            }
        });

        // Centres the popup on the touch point and puts its bottom edge there. showAsDropDown
        // measures from the view's bottom edge, so with view height 300, Y 100 and mHeight 60,
        // downY = -(300-100)-60 = -260. With X 150 and mWidth 200, downX = 150-100 = 50.
        tv_friend_circle_detail_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mCopiedText = tv_friend_circle_detail_content.getText().toString();
                int downX = X - mWidth/2;
                int downY = 0 - (view.getHeight() - Y) -mHeight;
                mCopyPopupWindow.showAsDropDown(view,downX,downY);
                // A long press on the post body offers copy only, so the delete item is hidden.
                tv_delete.setVisibility(View.GONE);

                return true; // 防止触发单击事件
            }
        });

        // Runs last, but the long-press handler reads mCopyPopupWindow, mWidth, mHeight and
        // tv_delete only when pressed, after this has run.
        initPopupWindow();
    }
int mWidth, mHeight; // 自定义弹出框的宽和高
int X, Y; // 长按时的触摸点

    /**
     * Builds the shared popup once per initData, with copy and delete items.
     */
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.layout_popup_window_copy, null);
        mCopyPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mCopyPopupWindow.setTouchable(true);
        mCopyPopupWindow.setOutsideTouchable(true);
        // setOutsideTouchable only takes effect when the window has a background. An empty
        // BitmapDrawable gives it one without drawing anything, so outside taps dismiss it.
        mCopyPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // Measuring with UNSPECIFIED gives the content's natural size before it is shown, and the
        // long-press offsets need that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        mWidth = view.getMeasuredWidth();

        TextView tv_copy = view.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(mCopiedText);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the comment at deleteCommentPosition, so the index must be set before
                // the popup is shown with this item visible.
                presenter.deleteFriendComment(deleteCommentPosition);
                if (mCopyPopupWindow != null && mCopyPopupWindow.isShowing()) {
                    mCopyPopupWindow.dismiss();
                }
            }
        });
    }

    // 复制文本到剪切板
    private void copyText(String mCopiedText) {
        // Puts the text on the clipboard as plain text with a null label, then confirms with a
        // short toast.
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, mCopiedText));
        ToastUtil.showShort("已复制");
    }

    public LinearLayout ll_friend_circle_detail_commend;
    public LinearLayout ll_friend_circle_detail_message_commend;
    public LinearLayout ll_friend_circle_detail_message_laud;
    public LinearLayout ll_friend_circle_detail_commend_detail;
    public LinearLayout ll_friend_circle_detail_course_detail;
    public TextView tv_friend_circle_detail_kopint_title;
    public ImageView iv_friend_circle_detail_course_image;
    public TextView tv_friend_circle_detail_course_title;
    public TextView tv_friend_circle_detail_course_teacher;
    public View view_friend_circle_detail_devider_2;
    public TextView tv_friend_circle_detail_land_name;
    public TextView iv_friend_circle_detail_delete;
    public ImageView iv_friend_circle_detail_laud;
    public TextView tv_friend_circle_detail_comment_num;
    public TextView tv_friend_circle_detail_laud_num;
    public RelativeLayout rl_friend_circle_detail_land;
    public ImageView iv_friend_circle_detail_avater;
    public TextView tv_friend_circle_detail_user_name;
    public TextView tv_friend_circle_detail_content;
    public TextView tv_friend_circle_detail_update_time;
    public NoScrollGridView nsgv_friend_circle_detail_message_img;
    public ImageView iv_friend_circle_detail_message_img_width;
    public ImageView iv_friend_circle_detail_message_img_height;
    /**
     * Returned to ImageWatcherHelper.Provider through iwHelper(). The image tap handlers skip
     * showing the viewer if it is null.
     */
    private ImageWatcherHelper iwHelper;


    @Override
    public void onClick(View v) {
        // Drops the click when BaseUtil.isFastClick(200) reports a repeat tap.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.ll_friend_circle_detail_course_detail:
                // A courseId of 0 only shows a "course removed" toast. courseType 7 opens
                // DailySermonActivity, and any other type opens CourseVideoPlayActivity, each with
                // the id passed as a String extra.
                if (courseId == 0)
                    ToastUtil.showShort("该课程已下架！");
                else if (courseType == 7)
                    go(DailySermonActivity.class, "courseId", String.valueOf(courseId));
                else
                    go(CourseVideoPlayActivity.class, "courseId", String.valueOf(courseId));
                break;
            case R.id.iv_friend_circle_detail_avater:
            case R.id.tv_friend_circle_detail_user_name:
                // A userId of 0 means no profile to open, so taps on the avatar or name do
                // nothing.
                if (userId != 0) {
                    go(UserInfoDetailActivity.class, "userId", String.valueOf(userId));
                }
                break;
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    private FriendCircleDetailPresenter presenter;
    public String timeLineId;
    public FriendMessageEntity.RecordsBean messageDetail;
    /**
     * Read by onClick, where 0 in courseId or userId marks the value as absent.
     */
    int courseId;
    int courseType;
    int userId;
    /**
     * Index handed to presenter.deleteFriendComment by both the popup delete item and the bottom
     * dialog.
     */
    public int deleteCommentPosition;
    private CommentDeleteBottomDialog commentDeleteBottomDialog;
    public DeletePubishDialog deletePubishDialog;

    @Override
    public void onBackPressed() {
        // Called before super.onBackPressed(), which finishes this activity.
        APP.pushActivityBackMainActivity();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens a comment dialog titled with the target name. On send, the typed text and the captured
     * ids go to presenter.sendUserComment unchanged.
     */
    public void friendMessageCommend(String name, int messageId, int toUid, int toCommentId, int commType) {
        FragmentManager ft = getSupportFragmentManager();
        FriendCommentDialog commentDialog = new FriendCommentDialog("评论 " + name, this, new FriendCommentDialog.OnSendMessage() {
            @Override
            public void onSendMessage(String s) {
                LogUtil.i(s);
                presenter.sendUserComment(s, messageId, toUid, toCommentId, commType);
            }
        });
        commentDialog.show(ft, "commentDialog");
    }

    public void showCopyOrDeleteDialog() {
        // Any earlier dialog is dismissed and dropped first, so at most one copy/delete dialog is
        // open.
        if (commentDeleteBottomDialog != null) {
            commentDeleteBottomDialog.dismiss();
            commentDeleteBottomDialog = null;
        }
        commentDeleteBottomDialog = new CommentDeleteBottomDialog(this);
        commentDeleteBottomDialog.setmDialogConfirmClick(new CommentDeleteBottomDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick(int i) {
                // Option 0 copies mCopiedText, and option 1 deletes the comment at
                // deleteCommentPosition. Any other value only closes the dialog.
                if (i == 0) {
                    copyText(mCopiedText);
                } else if (i == 1) {
                    presenter.deleteFriendComment(deleteCommentPosition);
                }
                commentDeleteBottomDialog.dismiss();
            }
        });
        commentDeleteBottomDialog.show();
    }

    /**
     * Request code sent with PublishCommentActivity launches, and matched again in
     * onActivityResult.
     */
    public int requestCode = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, hence this.requestCode. Only the pair 1001/1002 is
        // handled; any other result is ignored after super.
        if (requestCode == this.requestCode && resultCode == 1002) {
            Intent intent = data;
            Bundle bundle = intent.getExtras();
            // Expects a Serializable CommentBean under "result" in the extras; a missing bundle or
            // extra makes the next lines fail.
            FriendMessageEntity.RecordsBean.CommentBean commentBean = (FriendMessageEntity.RecordsBean.CommentBean) bundle.getSerializable("result");
            List<FriendMessageEntity.RecordsBean.CommentBean> commentList = messageDetail.getComment();
            // The new comment joins messageDetail's list. Then the comment rows are cleared and a
            // TextView is appended for every comment in that list.
            commentList.add(commentBean);
            ll_friend_circle_detail_commend.setVisibility(View.VISIBLE);
            ll_friend_circle_detail_commend_detail.removeAllViews();
            if (commentList != null && commentList.size() > 0) {
                for (FriendMessageEntity.RecordsBean.CommentBean comment : commentList) {
                    TextView tv = new TextView(this);
                    String s = "";
                    // A reply renders as "from回复to: content", and a plain comment as "from:
                    // content", with names in #576a94. Each user string is HTML-escaped before
                    // Html.fromHtml, so markup in names or content shows as text. String.valueOf
                    // turns a null name or content into "null".
                    if (comment.getToName() != null && !TextUtils.isEmpty(comment.getToName())) {
                        s = "<font color='#576a94'>" + TextUtils.htmlEncode(String.valueOf(comment.getFromName())) + "</font>回复<font color='#576a94'>" + TextUtils.htmlEncode(comment.getToName()) + ": </font>" + TextUtils.htmlEncode(String.valueOf(comment.getContent()));
                    } else {
                        s = "<font color='#576a94'>" + TextUtils.htmlEncode(String.valueOf(comment.getFromName())) + ": </font>" + TextUtils.htmlEncode(String.valueOf(comment.getContent()));
                    }
                    tv.setText(Html.fromHtml(s));
                    tv.setTextSize(13f);
                    ll_friend_circle_detail_commend_detail.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only when SpUtil.isPushForbidden() is false, opens
                            // PublishCommentActivity to reply to this comment. commendIds is
                            // "target,user,comment,5", e.g. target 12, user 34, comment 56 gives
                            // "12,34,56,5". The result returns here and rebuilds the rows again.
                            if (!SpUtil.isPushForbidden()) {
                                goForResult(PublishCommentActivity.class, "commendUserName", comment.getFromName(),
                                        "commendIds", comment.getTarget_id() + "," + comment.getUserId() + "," + comment.getCommentId() + ",5",requestCode);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands the viewer helper to ImageWatcherHelper, which may be null only if called before
     * initData.
     */
    @Override
    public ImageWatcherHelper iwHelper() {
        return iwHelper;
    }
}
