/*
 * Builds one list row per message record for a list shown inside SermonKpiontDetailActivity: the
 * author header, the body text with a "全文"/"收起" expand toggle, the like names and one line per
 * comment. getView fills each row in three steps: user info, body, then likes and comments.
 * Handlers write shared state into the activity's public fields (X, Y, mCopiedText,
 * currentOperationPosition, deleteCommentPosition) and then call its methods. Touch listeners
 * record coordinates before the long-click handlers read them to place the copy popup. The record
 * list is stored as given, not copied, so edits the activity makes to it show up after the adapter
 * is refreshed.
 */
package cn.drabevio.daxue.adapter.friend;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;

import java.util.List;

public class SermonMessageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Shared with the caller; rows, positions and the count all read this list directly.
     */
    private final List<FriendMessageEntity.RecordsBean> friendList;
    /**
     * The same object as mContext, typed as the activity so handlers can reach its fields, popup,
     * presenter and navigation methods.
     */
    private final SermonKpiontDetailActivity mView;

    public SermonMessageAdapter(SermonKpiontDetailActivity activity, List<FriendMessageEntity.RecordsBean> friendList) {

        this.mContext = activity;
        this.mView = activity;

        this.friendList = friendList;
    }

    @Override
    public int getCount() {
        // No null check, so the list must be non-null before the adapter is first asked for rows.
        return friendList.size();
    }

    @Override
    public FriendMessageEntity.RecordsBean getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendMessageEntity.RecordsBean friendBean = getItem(position);
        // convertView is ignored and a fresh row is inflated on every call; reusing a row would
        // stack old comment views, because comments are added with addView and never removed.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_sermon_message_content, null);
        shouUserInfo(position, inflate, friendBean);
        showMessageContent(inflate, friendBean);
        showLandAndCommendContent(position, inflate, friendBean);

        return inflate;
    }

    /**
     * Fills the avatar, name and time, and wires navigation and delete; both the avatar and the
     * name open the same user detail screen.
     */
    private void shouUserInfo(final int position, View view, final FriendMessageEntity.RecordsBean friendBean) {
        ImageView iv_my_friend_avater = (ImageView) view.findViewById(R.id.iv_my_friend_avater);
        TextView tv_my_friend_user_name = (TextView) view.findViewById(R.id.tv_my_friend_user_name);
        TextView tv_my_friend_update_time = (TextView) view.findViewById(R.id.tv_my_friend_update_time);
        TextView iv_my_friend_delete = (TextView) view.findViewById(R.id.iv_my_friend_delete);

        tv_my_friend_update_time.setText(friendBean.getMessageCreateTime());
        tv_my_friend_user_name.setText(friendBean.getUsername());
        GlideUtil.loadUserAvatar(iv_my_friend_avater, friendBean.getAvatar());

        iv_my_friend_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.go(UserInfoDetailActivity.class, "userId", String.valueOf(friendBean.getUserId()));
            }
        });
        tv_my_friend_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.go(UserInfoDetailActivity.class, "userId", String.valueOf(friendBean.getUserId()));
            }
        });
        // The delete control shows only when isOwn is exactly "1"; a null value also hides it.
        iv_my_friend_delete.setVisibility(TextUtils.equals("1", friendBean.getIsOwn()) ? View.VISIBLE : View.GONE);
        iv_my_friend_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so it indexes the list as it was when
                // this row was built.
                mView.deleteFriendMessage(position);
            }
        });
    }

    private void showMessageContent(View view, final FriendMessageEntity.RecordsBean friendBean) {
        final TextView tv_my_friend_content = (TextView) view.findViewById(R.id.tv_my_friend_content);
        final TextView tv_my_friend_content_more = (TextView) view.findViewById(R.id.tv_my_friend_content_more);

        // A null or empty body hides the text view entirely, and no line-count check is
        // registered.
        if (TextUtils.isEmpty(friendBean.getContent())) {
            tv_my_friend_content.setVisibility(View.GONE);
        } else {
            tv_my_friend_content.setVisibility(View.VISIBLE);

            tv_my_friend_content.setText(friendBean.getContent());
            // The line count is only known after layout, so a one-shot pre-draw listener measures
            // it; for example, 8 laid-out lines are cut to 5 with an ellipsis and "全文" appears,
            // while 4 lines hide the toggle.
            tv_my_friend_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so later redraws do not re-run the check
                    // after the user expands the text.
                    tv_my_friend_content.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (tv_my_friend_content.getLineCount() > 5) {
                        tv_my_friend_content.setMaxLines(5);
                        tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                        tv_my_friend_content_more.setVisibility(View.VISIBLE);
                        tv_my_friend_content_more.setText("全文");
                    } else {
                        tv_my_friend_content_more.setVisibility(View.GONE);
                    }
                    // Returning false cancels this frame, so the row redraws once with the new
                    // line limit rather than briefly showing the full text.
                    return false;
                }
            });
        }
        // The toggle is driven by its own label: "收起" collapses back to 5 lines, and any other
        // label expands to Integer.MAX_VALUE lines and switches to "收起".
        tv_my_friend_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(tv_my_friend_content_more.getText().toString(), "收起")) {
                    tv_my_friend_content.setMaxLines(5);
                    tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                    tv_my_friend_content_more.setVisibility(View.VISIBLE);
                    tv_my_friend_content_more.setText("全文");
                } else {
                    tv_my_friend_content.setMaxLines(Integer.MAX_VALUE);
                    tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                    tv_my_friend_content_more.setVisibility(View.VISIBLE);
                    tv_my_friend_content_more.setText("收起");
                }
            }
        });
        // Stores the touch point in the activity for the long-click popup, and returns false so
        // click and long-click handling still run.
        tv_my_friend_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mView.X = (int) event.getX();
                mView.Y = (int) event.getY();

                return false;
            }
        });
        // Copies the body text and opens the shared popup at the finger; the delete option is
        // hidden because only comments offer deletion here.
        tv_my_friend_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mView.mCopiedText = tv_my_friend_content.getText().toString();
                // Centres the popup on the touch: a touch at x 300 with a popup width of 160 gives
                // an offset of 220.
                int x = mView.X - mView.mWidth / 2;
                // showAsDropDown anchors below the view, so this moves up to the touch row and
                // then by the popup height: with height 200, touch y 50 and popup height 80, y is
                // -150 - 80 = -230.
                int y = 0 - (v.getHeight() - mView.Y) - mView.mHeight;
                mView.mCopyPopupWindow.showAsDropDown(v, x, y);
                mView.tv_delete.setVisibility(View.GONE);

                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });


    }

    private void showLandAndCommendContent(final int position, View view, final FriendMessageEntity.RecordsBean friendBean) {
        final RelativeLayout rl_my_friend_land = (RelativeLayout) view.findViewById(R.id.rl_my_friend_land);
        TextView tv_my_friend_land_name = (TextView) view.findViewById(R.id.tv_my_friend_land_name);

        LinearLayout ll_my_friend_commend = (LinearLayout) view.findViewById(R.id.ll_my_friend_commend);
        View view_my_friend_devider = view.findViewById(R.id.view_my_friend_devider_2);

        ImageView iv_my_friend_laud = (ImageView) view.findViewById(R.id.iv_my_friend_laud);
        TextView tv_my_friend_laud_num = (TextView) view.findViewById(R.id.tv_my_friend_laud_num);
        TextView tv_my_friend_comment_num = (TextView) view.findViewById(R.id.tv_my_friend_comment_num);

        LinearLayout ll_friend_message_commend = (LinearLayout) view.findViewById(R.id.ll_friend_message_commend);
        LinearLayout ll_friend_message_laud = (LinearLayout) view.findViewById(R.id.ll_friend_message_laud);

        /*-----------------------------评论点击事件-----------------------------------*/
        ll_friend_message_commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying is allowed only while SpUtil.isPushForbidden() returns false; the row
                // position is stored before the call so the activity knows which record to update.
                if (!SpUtil.isPushForbidden()) {
                    mView.currentOperationPosition = position;
                    mView.friendMessageCommend(friendBean.getUsername(), friendBean.getMessageId(), 0, 0, 1);
                }
            }
        });
        /*---------------------------------点赞点击事件--------------------------------------------*/
        iv_my_friend_laud.setImageDrawable(mContext.getResources().getDrawable(TextUtils.equals("1", friendBean.getIsLike()) ? R.drawable.friend_heart_red : R.drawable.friend_heart_gray));
        // Like or unlike is delegated to the presenter by row position; the heart drawable above
        // is picked only from isLike equal to "1".
        ll_friend_message_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.presenter.addOrCancleLaudMessage(position);
            }
        });

        final List<FriendMessageEntity.RecordsBean.LikesBean> likes = friendBean.getLikes();
        final List<FriendMessageEntity.RecordsBean.CommentBean> comment = friendBean.getComment();

        // The likes-and-comments box shows when either list is non-empty; null lists count as
        // empty.
        if ((likes != null && likes.size() > 0) || (comment != null && comment.size() > 0)) {
            ll_my_friend_commend.setVisibility(View.VISIBLE);
        } else {
            ll_my_friend_commend.setVisibility(View.GONE);
        }
        /*--------------------------------点赞----------------------------*/
        if (likes != null && likes.size() > 0) {
            tv_my_friend_laud_num.setText(String.valueOf(likes.size()));
            rl_my_friend_land.setVisibility(View.VISIBLE);

            // Names are joined with two spaces, so ["A", "B", "C"] becomes "A  B  C".
            StringBuffer likeName = new StringBuffer("");
            for (int i = 0; i < likes.size(); i++) {
                if (i != 0) {
                    likeName.append("  ");
                }
                likeName.append(likes.get(i).getUsername());
            }
            tv_my_friend_land_name.setText(likeName.toString());
        } else {
            rl_my_friend_land.setVisibility(View.GONE);
        }
        /*-------------------------------评论-------------------------------*/
        if (comment != null && comment.size() > 0) {
            tv_my_friend_comment_num.setText(String.valueOf(comment.size()));

            for (int i = 0; i < comment.size(); i++) {
                final int commentPosition = i;
                final FriendMessageEntity.RecordsBean.CommentBean commentBean = comment.get(i);

                // One TextView is built per comment and appended to the same container that holds
                // the like row.
                TextView commentView = new TextView(mContext);
                // With no reply target the line reads "from: content"; otherwise it reads
                // "from回复to: content". Parts are HTML-escaped before Html.fromHtml, and
                // String.valueOf turns a null name or content into the text "null".
                commentView.setText(Html.fromHtml((commentBean.getToName() == null || TextUtils.isEmpty(commentBean.getToName())) ? "<font color='#2D2D2D'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getFromName())) + ": </font>" + TextUtils.htmlEncode(String.valueOf(commentBean.getContent())) :
                        "<font color='#2D2D2D'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getFromName())) + "</font><font color='#959595'>回复" + TextUtils.htmlEncode(commentBean.getToName()) + ": </font>" + TextUtils.htmlEncode(String.valueOf(commentBean.getContent()))));
                // The dimension is already in pixels, so the size unit is set to px to avoid
                // scaling it again.
                commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
                commentView.setBackground(mContext.getResources().getDrawable(R.drawable.tv_frient_comment_selector));
                commentView.setPadding(0, 5, 0, 5);
                ll_my_friend_commend.addView(commentView);

                // A tap on your own comment stores the record and comment indices and opens the
                // copy-or-delete dialog; a tap on anyone else's comment starts a reply to its
                // author, passing the comment's target, user and comment ids with type 5.
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SpUtil.isPushForbidden()) {
                            if (TextUtils.equals(commentBean.getIsOwn(), "1")) {
                                mView.mCopiedText = commentBean.getContent();
                                mView.currentOperationPosition = position;
                                mView.deleteCommentPosition = commentPosition;
                                mView.showCopyOrDeleteDialog();
                            } else {
                                mView.currentOperationPosition = position;
                                mView.friendMessageCommend(commentBean.getFromName(), commentBean.getTarget_id(), commentBean.getUserId(),
                                        commentBean.getCommentId(), 5);
                            }
                        }
                    }
                });
                // Same coordinate capture as the body text, feeding the comment's long-press
                // popup.
                commentView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        mView.X = (int) event.getX();
                        mView.Y = (int) event.getY();

                        return false;
                    }
                });
                // Unlike the body's long press, this one stores both indices so a delete chosen
                // from the popup targets this comment, and it shows delete only for your own
                // comments.
                commentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mView.mCopiedText = commentBean.getContent();
                        mView.currentOperationPosition = position;
                        mView.deleteCommentPosition = commentPosition;
                        int x = mView.X - mView.mWidth / 2;
                        int y = 0 - (v.getHeight() - mView.Y) - mView.mHeight;
                        mView.mCopyPopupWindow.showAsDropDown(v, x, y);
                        mView.tv_delete.setVisibility(TextUtils.equals(commentBean.getIsOwn(),"1") ? View.VISIBLE : View.GONE);

                        return true;
                    }
                });
            }
        }
        /*-----------------------------分割线-------------------------------*/
        if ((likes != null && likes.size() > 0) && (comment != null && comment.size() > 0)) {
            view_my_friend_devider.setVisibility(View.VISIBLE);
        } else {
            view_my_friend_devider.setVisibility(View.GONE);
        }
    }
}
