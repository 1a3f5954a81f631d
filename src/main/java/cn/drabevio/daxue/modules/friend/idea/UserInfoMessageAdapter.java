/*
 * Binds a user's own feed posts into a RecyclerView on the user detail screen, one row layout per
 * post. Each bind fills the row from a RecordsBean in a fixed order: publish time, text with a
 * five-line fold, images, a linked course, then likes and comments. Most taps are not handled
 * here. They write shared fields on the owning UserInfoDetailActivity (touch X/Y, copied text,
 * operation and comment positions) and then call its dialogs, popup or presenter. The activity
 * must set those fields and its popup before any row can be long-pressed or tapped.
 */
package cn.drabevio.daxue.modules.friend.idea;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.friend.FriendImageGridAdapter;
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.gridview.NoScrollGridView;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * One view type only: every position is inflated from the same layout and bound through
 * HolderContant.
 */
public class UserInfoMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference and not copied, so changes the activity makes to it show up on
     * the next bind or notify call.
     */
    private final List<FriendMessageEntity.RecordsBean> friendList;
    private final Context mContext;
    /**
     * The same activity as mContext, held with its concrete type so click handlers can reach its
     * public fields, popup and presenter.
     */
    private final UserInfoDetailActivity mView;
    /**
     * Stays null when the activity is not an ImageWatcherHelper.Provider; image taps then build
     * their URI list but show nothing.
     */
    private ImageWatcherHelper iwHelper;

    public UserInfoMessageAdapter(UserInfoDetailActivity view, List<FriendMessageEntity.RecordsBean> friendList) {
        mContext = view;
        mView = view;
        this.friendList = friendList;

        // The Provider check runs once, at construction, so the helper must already exist when the
        // adapter is built.
        if (view instanceof ImageWatcherHelper.Provider) {
            iwHelper = ((ImageWatcherHelper.Provider) view).iwHelper();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Span sizes are only changed when the RecyclerView uses a grid; linear managers are left
        // as they are.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The view type is read and not used, so every position takes exactly one span
                    // whatever its type.
                    getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    /**
     * viewType is ignored because getItemViewType is not overridden and every row shares one
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderContant(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_message_content, parent, false)); /*一般来讲这个parent就是RecyclerView;*/
    }

    /**
     * The instanceof check keeps binding limited to this adapter's own holder class.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            HolderContant contant = (HolderContant) holder;
            bindContant(contant, position);
        }
    }

    /**
     * Row count follows the shared list directly, so the activity must notify the adapter after
     * changing it.
     */
    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * The order matters only where steps share views: each step resets the visibility of its own
     * views so a reused holder shows nothing from its last post.
     */
    private void bindContant(HolderContant contant, int position) {
        FriendMessageEntity.RecordsBean friendBean = friendList.get(position);
        // 1、显示消息发布时间
        showMessagePublishTime(contant, friendBean);

        // 2、显示消息的内容
        showMessageContent(contant, friendBean);

        // 3、显示图片内容
        showImageContent(contant, friendBean);

        // 4、显示课程相关
        showCourseContent(contant, friendBean);

        // 5、点赞相关
        showLandAndCommendContent(position, contant, friendBean);

    }

    /**
     * 显示内容
     *
     * @param viewHolder
     * @param friendBean
     */
    private void showMessageContent(final HolderContant viewHolder, FriendMessageEntity.RecordsBean friendBean) {
        // 显示消息的内容
        if (TextUtils.isEmpty(friendBean.getContent())) {
            // Both views are hidden for an empty post, so the toggle from a reused holder can't
            // show up under a post with no text.
            viewHolder.tv_user_info_message_content.setVisibility(View.GONE);
            viewHolder.tv_user_info_message_content_more.setVisibility(View.GONE);
        } else {
            viewHolder.tv_user_info_message_content.setVisibility(View.VISIBLE);
            viewHolder.tv_user_info_message_content.setText(friendBean.getContent());
            // The limit is lifted before measuring so getLineCount reports the full text and not a
            // count clipped to 5 by this holder's last bind.
            viewHolder.tv_user_info_message_content.setMaxLines(Integer.MAX_VALUE);
            // The line count is only known after layout, so the check runs in a pre-draw callback
            // instead of straight after setText.
            viewHolder.tv_user_info_message_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so it runs once per bind and does not pile
                    // up on a holder that is bound many times.
                    viewHolder.tv_user_info_message_content.getViewTreeObserver().removeOnPreDrawListener(this);
                    // 获取TextView行数
                    int lineCount = viewHolder.tv_user_info_message_content.getLineCount();
                    // Example: text that lays out to 8 lines is clamped to 5 with an ellipsis and
                    // the toggle is shown; text of exactly 5 lines is left whole and the toggle is
                    // hidden.
                    if (lineCount > 5) {
                        // 设置只显示前5行
                        viewHolder.tv_user_info_message_content.setMaxLines(5);
                        viewHolder.tv_user_info_message_content.setEllipsize(TextUtils.TruncateAt.END);
                        // 显示“展开”更多
                        viewHolder.tv_user_info_message_content_more.setVisibility(View.VISIBLE);
                        viewHolder.tv_user_info_message_content_more.setText("全文");
                    } else {
                        viewHolder.tv_user_info_message_content_more.setVisibility(View.GONE);
                    }
                    // Returning false cancels this draw pass so the row is laid out again with the
                    // new line limit before anything is shown.
                    return false;
                }
            });
        }

        // 收起、展开更多
        viewHolder.tv_user_info_message_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle keeps no state of its own: its current label is the state, and each
                // click swaps both the line limit and the label.
                if (TextUtils.equals(viewHolder.tv_user_info_message_content_more.getText().toString(), "收起")) {
                    viewHolder.tv_user_info_message_content.setMaxLines(5);
                    viewHolder.tv_user_info_message_content.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tv_user_info_message_content_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_user_info_message_content_more.setText("全文");
                } else {
                    viewHolder.tv_user_info_message_content.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.tv_user_info_message_content.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tv_user_info_message_content_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_user_info_message_content_more.setText("收起");
                }
            }
        });

        // Records the last touch point, relative to this view, in the activity so the long-click
        // handler can place the copy popup where the finger is; returning false lets click and
        // long-click still fire.
        viewHolder.tv_user_info_message_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mView.X = (int) event.getX();
                mView.Y = (int) event.getY();
                return false;
            }
        });

        // Returning true consumes the long press, so no click follows it.
        viewHolder.tv_user_info_message_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mView.mCopiedText = viewHolder.tv_user_info_message_content.getText().toString();
                // Centres the popup on the touch point: a touch at X = 300 with a 200-wide popup
                // gives offsetX = 300 - 100 = 200.
                int offsetX = mView.X - mView.mWidth / 2;
                // showAsDropDown anchors below the view, so this lifts the popup to the touch
                // point and then by its own height: view height 120, touch Y = 40, popup height 80
                // gives -(120 - 40) - 80 = -160.
                int offsetY = -(v.getHeight() - mView.Y) - mView.mHeight;
                mView.mCopyPopupWindow.showAsDropDown(v, offsetX, offsetY);
                // Post text can only be copied here, so the delete entry in the shared popup is
                // hidden.
                mView.tv_delete.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * The raw create time is turned into display text by StringUtil.getTimeFormHtml before it is
     * set.
     */
    private void showMessagePublishTime(HolderContant contant, FriendMessageEntity.RecordsBean friendBean) {
        // 显示消息发布时间
        contant.tv_user_info_message_create_time.setText(StringUtil.getTimeFormHtml(friendBean.getMessageCreateTime()));
    }

    /**
     * 显示图片
     *
     * @param viewHolder
     * @param friendBean
     */
    private void showImageContent(final HolderContant viewHolder, final FriendMessageEntity.RecordsBean friendBean) {
        // A reused holder may still be waiting on the bitmap of its last post; clearing the old
        // target cancels that load so a late result can't redraw this row's image views.
        if (viewHolder.singleImageTarget != null) {
            Glide.clear(viewHolder.singleImageTarget);
            viewHolder.singleImageTarget = null;
        }
        // The three branches go by image count: one image takes a single sized view, two or more
        // use the grid, and null or empty hides all three.
        if (friendBean.getImages() != null && friendBean.getImages().size() == 1) {
            viewHolder.singleImageTarget = Glide.with(mView)
                    .load(friendBean.getImages().get(0).getOriginImage())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap is only loaded to learn its shape, and the shown view is
                            // chosen when it arrives: 800x600 uses the wide view, 600x800 uses the
                            // tall one, and a square image also goes to the tall view because the
                            // test is strictly greater.
                            if (resource.getWidth() > resource.getHeight()) {
                                viewHolder.iv_user_info_message_img_width.setVisibility(View.VISIBLE);
                                viewHolder.iv_user_info_message_img_height.setVisibility(View.GONE);
                                viewHolder.nsgv_user_info_message_img.setVisibility(View.GONE);
                                GlideUtil.loadBanner(viewHolder.iv_user_info_message_img_width, friendBean.getImages().get(0).getOriginImage());
                                viewHolder.iv_user_info_message_img_width.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The viewer gets every image of the post as a URI list,
                                        // opened at index 0, which here is the only image.
                                        List<Uri> listUrl = new ArrayList<>();
                                        for (int i = 0; i < friendBean.getImages().size(); i++) {
                                            listUrl.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                                        }
                                        if (iwHelper != null) {
                                            iwHelper.show(listUrl, 0);
                                        }
                                    }
                                });
                            } else {
                                viewHolder.iv_user_info_message_img_width.setVisibility(View.GONE);
                                viewHolder.iv_user_info_message_img_height.setVisibility(View.VISIBLE);
                                viewHolder.nsgv_user_info_message_img.setVisibility(View.GONE);
                                GlideUtil.loadBanner(viewHolder.iv_user_info_message_img_height, friendBean.getImages().get(0).getOriginImage());
                                viewHolder.iv_user_info_message_img_height.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<Uri> listUrl = new ArrayList<>();
                                        for (int i = 0; i < friendBean.getImages().size(); i++) {
                                            listUrl.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                                        }
                                        if (iwHelper != null) {
                                            iwHelper.show(listUrl, 0);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else if (friendBean.getImages() != null && friendBean.getImages().size() > 1) {
            // The grid gets a new FriendImageGridAdapter on each bind, built from this post's
            // image list.
            viewHolder.nsgv_user_info_message_img.setVisibility(View.VISIBLE);
            viewHolder.iv_user_info_message_img_width.setVisibility(View.GONE);
            viewHolder.iv_user_info_message_img_height.setVisibility(View.GONE);
            viewHolder.nsgv_user_info_message_img.setAdapter(new FriendImageGridAdapter(mContext, friendBean.getImages()));
        } else {
            // With no images all three image views are hidden, which clears what a reused holder
            // showed before.
            viewHolder.nsgv_user_info_message_img.setVisibility(View.GONE);
            viewHolder.iv_user_info_message_img_width.setVisibility(View.GONE);
            viewHolder.iv_user_info_message_img_height.setVisibility(View.GONE);
        }
        // Set on every bind, whatever the image count; it only fires when the grid is visible, and
        // opens the viewer at the tapped cell's index within the post's images.
        viewHolder.nsgv_user_info_message_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Uri> listUrl = new ArrayList<>();
                for (int i = 0; i < friendBean.getImages().size(); i++) {
                    listUrl.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                }
                if (iwHelper != null) {
                    iwHelper.show(listUrl, position);
                }
            }
        });
    }

    /**
     * 显示课程信息
     *
     * @param contant
     * @param friendBean
     */
    private void showCourseContent(HolderContant contant, FriendMessageEntity.RecordsBean friendBean) {
        // A kpoint takes priority over a course: when both are present only the kpoint is shown,
        // together with its quoted title line.
        if (friendBean.getKpoint() != null) {
            contant.ll_user_info_message_course_detail.setVisibility(View.VISIBLE);
            contant.tv_user_info_message_kopint_title.setVisibility(View.VISIBLE);
            contant.tv_user_info_message_kopint_title.setText("引自 " + friendBean.getKpoint().getKpointTitle());
            contant.tv_user_info_message_course_title.setText(friendBean.getKpoint().getCourseTitle());
            contant.tv_user_info_message_course_teacher.setText(friendBean.getKpoint().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_user_info_message_course_image, friendBean.getKpoint().getCoverImage(), true);

            contant.ll_user_info_message_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A course id of 0 shows a toast and does not navigate.
                    if (friendBean.getKpoint().getCourseId() == 0) {
                        ToastUtil.showShort("该课程已下架！");
                    } else {
                        // Course type 7 opens DailySermonActivity and any other type opens
                        // CourseVideoPlayActivity; both receive the id as a "courseId" string
                        // extra.
                        if (friendBean.getKpoint().getCourseType() == 7) {
                            mView.go(DailySermonActivity.class, "courseId", String.valueOf(friendBean.getKpoint().getCourseId()));
                        } else {
                            mView.go(CourseVideoPlayActivity.class, "courseId", String.valueOf(friendBean.getKpoint().getCourseId()));
                        }
                    }
                }
            });
        } else if (friendBean.getCourse() != null) {
            // Plain courses have no kpoint, so the quoted title line is hidden; otherwise a reused
            // holder would keep the last post's quote.
            contant.ll_user_info_message_course_detail.setVisibility(View.VISIBLE);
            contant.tv_user_info_message_kopint_title.setVisibility(View.GONE);
            contant.tv_user_info_message_course_title.setText(friendBean.getCourse().getCourseTitle());
            contant.tv_user_info_message_course_teacher.setText(friendBean.getCourse().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_user_info_message_course_image, friendBean.getCourse().getCoverImage(), true);

            contant.ll_user_info_message_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendBean.getCourse().getCourseId() == 0) {
                        ToastUtil.showShort("该课程已下架！");
                    } else {
                        if (friendBean.getCourse().getCourseType() == 7) {
                            mView.go(DailySermonActivity.class, "courseId", String.valueOf(friendBean.getCourse().getCourseId()));
                        } else {
                            mView.go(CourseVideoPlayActivity.class, "courseId", String.valueOf(friendBean.getCourse().getCourseId()));
                        }
                    }
                }
            });
        } else {
            // With neither kpoint nor course the block is hidden; the click listener set by an
            // earlier bind stays on it but can't be reached.
            contant.ll_user_info_message_course_detail.setVisibility(View.GONE);
        }
    }

    /**
     * 显示点赞信息和评论信息
     *
     * @param position
     * @param contant
     * @param friendBean
     */
    private void showLandAndCommendContent(final int position, final HolderContant contant, final FriendMessageEntity.RecordsBean friendBean) {

        // 点击评论之后弹出的弹出框
        contant.ll_user_info_message_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment taps do nothing while SpUtil.isPushForbidden() returns true; otherwise
                // the post position is stored first, so the activity knows which row the reply
                // belongs to.
                if (!SpUtil.isPushForbidden()) {
                    mView.currentOperationPosition = position;
                    // Replies to the post itself pass 0 for both the user and comment ids and 1 as
                    // the last argument; replies to a comment pass 5.
                    mView.friendMessageCommend(friendBean.getUsername(), friendBean.getMessageId(), 0, 0, 1);
                }
            }
        });

        // Only an isLike of exactly "1" gives the red heart; null or any other value gives the
        // gray one.
        contant.iv_user_info_message_laud.setImageDrawable(mContext.getResources().getDrawable(TextUtils.equals("1", friendBean.getIsLike()) ? R.drawable.friend_heart_red : R.drawable.friend_heart_gray));
        contant.ll_user_info_message_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the presenter acts on whatever post is
                // at that index in the shared list when the tap happens.
                mView.userPresenter.addOrCancleLaudMessage(position);
            }
        });

        List<FriendMessageEntity.RecordsBean.LikesBean> landNames = friendBean.getLikes();
        final List<FriendMessageEntity.RecordsBean.CommentBean> comments = friendBean.getComment();

        // The detail block is shown when either likes or comments exist, so a post with likes and
        // no comments still shows it.
        if ((landNames != null && landNames.size() > 0) || (comments != null && comments.size() > 0)) {
            contant.ll_user_info_message_commend_detail.setVisibility(View.VISIBLE);
        } else {
            contant.ll_user_info_message_commend_detail.setVisibility(View.GONE);
        }


        // 显示点赞信息
        if (landNames != null && landNames.size() > 0) {
            // The like count is the size of the likes list, not a separate server count.
            contant.tv_user_info_message_laud_num.setText(String.valueOf(landNames.size()));

            contant.rl_user_info_message_land.setVisibility(View.VISIBLE);
            // Example: likers A, B and C give the text "A  B  C".
            StringBuffer landName = new StringBuffer("");
            for (int i = 0; i < landNames.size(); i++) {
                if (i != 0) {
                    landName.append("  "); // 点赞用户名称空两格
                }
                landName.append(landNames.get(i).getUsername());
            }
            contant.tv_user_info_message_land_name.setText(landName.toString());
        } else {
            contant.rl_user_info_message_land.setVisibility(View.GONE);
            // Reset to "0" so a reused holder doesn't keep the last post's count.
            contant.tv_user_info_message_laud_num.setText("0");
        }

        // Holders are reused, so the rows of their last post are cleared first.
        contant.ll_user_info_message_commend_detail.removeAllViews();
        // 显示评论信息
        if (comments != null && comments.size() > 0) {
            // The comment count is likewise the list size.
            contant.tv_user_info_message_comment_num.setText(String.valueOf(comments.size()));
            for (int i = 0; i < comments.size(); i++) {
                FriendMessageEntity.RecordsBean.CommentBean commentBean = comments.get(i);
                TextView tv = new TextView(mContext);
                String nickUri = "";
                // A comment with a non-empty toName reads "from reply-to to: content"; any other
                // comment reads "from: content".
                if (commentBean.getToName() != null && !TextUtils.isEmpty(commentBean.getToName())) {
                    nickUri = "<font color='#2D2D2D'>" + escapeHtml(commentBean.getFromName()) + "</font>" +
                            "<font color='#959595'>回复" + escapeHtml(commentBean.getToName()) + ": </font>" + escapeHtml(commentBean.getContent());
                } else
                    nickUri = "<font color='#2D2D2D'>" + escapeHtml(commentBean.getFromName()) + ": </font>" + escapeHtml(commentBean.getContent());
                // Every user-supplied part passes through escapeHtml first, so only the font tags
                // built here are read as markup by Html.fromHtml.
                tv.setText(Html.fromHtml(nickUri));
                // The size is read as whole pixels and set with COMPLEX_UNIT_PX, so the dimension
                // is applied as-is and not scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.tv_frient_comment_selector));
                // Padding is in raw pixels, 5 above and 5 below each comment row.
                tv.setPadding(0, 5, 0, 5);
                contant.ll_user_info_message_commend_detail.addView(tv);

                // A final copy of the loop index lets each row's listeners know which comment they
                // belong to.
                final int commentPosition = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SpUtil.isPushForbidden()) {
                            // Tapping your own comment, marked by isOwn "1", opens the
                            // copy-or-delete dialog; tapping anyone else's starts a reply to that
                            // comment.
                            if (TextUtils.equals(commentBean.getIsOwn(), "1")) {
                                // 自己评论的内容
                                mView.mCopiedText = commentBean.getContent();
                                mView.currentOperationPosition = position;
                                mView.deleteCommentPosition = commentPosition;
                                mView.showCopyOrDeleteDialog();
                            } else {
                                // 别人评论的内容
                                mView.currentOperationPosition = position;
                                // The comment's target id, user id and comment id are passed so
                                // the reply is attached to that comment and not to the post.
                                mView.friendMessageCommend(commentBean.getFromName(), commentBean.getTarget_id(),
                                        commentBean.getUserId(), commentBean.getCommentId(), 5);
                            }
                        }
                    }
                });

                // 记录触摸位置，供长按弹窗定位
                tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same touch recording as the post text, so the long-press popup below is
                        // placed at the finger.
                        mView.X = (int) event.getX();
                        mView.Y = (int) event.getY();
                        return false;
                    }
                });

                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The comment text and both positions are stored before the popup opens so
                        // a copy or delete chosen from it acts on this comment.
                        mView.mCopiedText = commentBean.getContent();
                        mView.currentOperationPosition = position;
                        mView.deleteCommentPosition = commentPosition;
                        int offsetX = mView.X - mView.mWidth / 2;
                        int offsetY = -(v.getHeight() - mView.Y) - mView.mHeight;
                        mView.mCopyPopupWindow.showAsDropDown(v, offsetX, offsetY);
                        // The delete entry is shown only for the user's own comments; the popup is
                        // shared with post text, so it is set on every long press.
                        mView.tv_delete.setVisibility(TextUtils.equals(commentBean.getIsOwn(), "1") ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
            }
        } else {
            // Reset to "0" for posts without comments; the rows were already cleared above.
            contant.tv_user_info_message_comment_num.setText("0");
        }

        // The divider between the like row and the comments appears only when both are present.
        if (landNames != null && landNames.size() > 0 && comments != null && comments.size() > 0)
            contant.view_user_info_message_devider_2.setVisibility(View.VISIBLE);
        else
            contant.view_user_info_message_devider_2.setVisibility(View.GONE);
    }


    /**
     * String.valueOf turns a null into the text "null", so a missing name or content is shown as
     * that word instead of throwing; htmlEncode then escapes markup characters such as < and &.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * The id is simply the position, so it follows the slot and not the post in it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up every row view once when the holder is created, so binds don't search the view tree
     * again; it also carries the pending single-image load.
     */
    public class HolderContant extends RecyclerView.ViewHolder {
        TextView tv_user_info_message_create_time;
        TextView tv_user_info_message_content;
        TextView tv_user_info_message_content_more;
        NoScrollGridView nsgv_user_info_message_img;
        ImageView iv_user_info_message_img_width;
        ImageView iv_user_info_message_img_height;
        LinearLayout ll_user_info_message_course_detail;
        TextView tv_user_info_message_kopint_title;
        ImageView iv_user_info_message_course_image;
        TextView tv_user_info_message_course_title;
        TextView tv_user_info_message_course_teacher;
        RelativeLayout rl_user_info_message_land;
        TextView tv_user_info_message_land_name;
        LinearLayout ll_user_info_message_comment;
        View view_user_info_message_devider_2;
        ImageView iv_user_info_message_laud;
        TextView tv_user_info_message_laud_num;
        TextView tv_user_info_message_comment_num;
        LinearLayout ll_user_info_message_commend_detail;
        LinearLayout ll_user_info_message_laud;
        /**
         * The Glide target of the single-image load still running for this holder, or null;
         * showImageContent clears it before each new bind.
         */
        SimpleTarget<Bitmap> singleImageTarget;

        /**
         * Every lookup assumes the ids exist in item_user_info_message_content; a missing id
         * leaves the field null and the first bind that uses it fails.
         */
        public HolderContant(View itemView) {
            super(itemView);
            tv_user_info_message_create_time = (TextView) itemView.findViewById(R.id.tv_user_info_message_create_time);
            tv_user_info_message_content = (TextView) itemView.findViewById(R.id.tv_user_info_message_content);
            tv_user_info_message_content_more = (TextView) itemView.findViewById(R.id.tv_user_info_message_content_more);
            nsgv_user_info_message_img = (NoScrollGridView) itemView.findViewById(R.id.nsgv_user_info_message_img);
            iv_user_info_message_img_width = (ImageView) itemView.findViewById(R.id.iv_user_info_message_img_width);
            iv_user_info_message_img_height = (ImageView) itemView.findViewById(R.id.iv_user_info_message_img_height);
            ll_user_info_message_course_detail = (LinearLayout) itemView.findViewById(R.id.ll_user_info_message_course_detail);
            tv_user_info_message_kopint_title = (TextView) itemView.findViewById(R.id.tv_user_info_message_kopint_title);
            iv_user_info_message_course_image = (ImageView) itemView.findViewById(R.id.iv_user_info_message_course_image);
            tv_user_info_message_course_title = (TextView) itemView.findViewById(R.id.tv_user_info_message_course_title);
            tv_user_info_message_course_teacher = (TextView) itemView.findViewById(R.id.tv_user_info_message_course_teacher);
            rl_user_info_message_land = (RelativeLayout) itemView.findViewById(R.id.rl_user_info_message_land);
            tv_user_info_message_land_name = (TextView) itemView.findViewById(R.id.tv_user_info_message_land_name);
            ll_user_info_message_comment = (LinearLayout) itemView.findViewById(R.id.ll_user_info_message_comment);
            view_user_info_message_devider_2 = itemView.findViewById(R.id.view_user_info_message_devider_2);
            iv_user_info_message_laud = (ImageView) itemView.findViewById(R.id.iv_user_info_message_laud);
            tv_user_info_message_laud_num = (TextView) itemView.findViewById(R.id.tv_user_info_message_laud_num);
            tv_user_info_message_comment_num = (TextView) itemView.findViewById(R.id.tv_user_info_message_comment_num);
            ll_user_info_message_commend_detail = (LinearLayout) itemView.findViewById(R.id.ll_user_info_message_commend_detail);
            ll_user_info_message_laud = (LinearLayout) itemView.findViewById(R.id.ll_user_info_message_laud);
        }
    }
}
