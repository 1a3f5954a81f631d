/*
 * Binds a list of post records into rows of one layout, each row showing the text with a five-line
 * fold, an optional linked course, a single image or an image grid, likes and comments.
 * onBindViewHolder fills a row in a fixed order, and each section hides the views it does not
 * need, because holders are reused between posts. Taps are handed to the owning activity through
 * its public fields and methods. Touch listeners store the finger position in the activity's X and
 * Y fields, and the long-click handlers read those fields later to place the copy popup. Image
 * taps open the viewer helper, if the activity supplies one.
 */
package cn.drabevio.daxue.modules.friend.idea;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
 * 朋友圈的adater
 */

public class MyIdeaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same activity object as mView, kept under its Context type for inflating views and
     * reading resources.
     */
    private final Context mContext;
    /**
     * The list is kept as given, not copied, so the positions captured by the click handlers index
     * into the list the activity owns.
     */
    private final List<FriendMessageEntity.RecordsBean> friendList;

    /**
     * Receives every user action from the rows. The handlers write its X, Y, mCopiedText,
     * currentOperationPosition and deleteCommentPosition fields before calling its methods.
     */
    private final MyIdeaActivity mView;

    /**
     * Stays null unless the activity implements ImageWatcherHelper.Provider. When it is null,
     * image taps do nothing.
     */
    private ImageWatcherHelper iwHelper;

    /**
     * The activity parameter fills both the Context and the callback fields.
     */
    public MyIdeaAdapter(MyIdeaActivity mContext, List<FriendMessageEntity.RecordsBean> friendList) {
        this.mContext = mContext;
        this.mView = mContext;
        this.friendList = friendList;
        if (mContext instanceof ImageWatcherHelper.Provider) {
            iwHelper = mContext.iwHelper();
        }
    }

    /**
     * When the list uses a grid, the span lookup set here gives every position a width of one
     * column.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    /**
     * Every view type inflates the same item layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_idea_content, parent, false);
        return new HolderContant(view);
    }

    /**
     * Only HolderContant rows are bound, which covers every holder that onCreateViewHolder makes.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }

    /**
     * Fills the text, course, image and social sections from the record at index i. The index is
     * passed on so the click handlers can report which post was acted on.
     */
    private void bindContant(HolderContant contant, int i) {
        FriendMessageEntity.RecordsBean friendEntity = friendList.get(i);
        showMessageContent(contant, friendEntity);
        showCourseContent(contant, friendEntity);
        showImageContent(contant, friendEntity);
        showLandAndCommendContent(i, contant, friendEntity);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Tags the row with its record so the asynchronous bitmap callback can tell whether the row
     * has since been rebound to another post.
     */
    private void showImageContent(final HolderContant viewHolder, final FriendMessageEntity.RecordsBean friendEntity) {
        viewHolder.itemView.setTag(friendEntity);
        // Exactly one image: the bitmap is loaded first only to learn its shape. The shape then
        // decides which of the two single-image views is shown.
        if (friendEntity.getImages() != null && friendEntity.getImages().size() == 1) {
            //图片
            Glide.with(mView).load(friendEntity.getImages().get(0).getOriginImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The holder may have been recycled for another post while the load ran. A
                    // stale result is dropped so it cannot overwrite the new post's views.
                    if (viewHolder.itemView.getTag() != friendEntity) {
                        return;
                    }
                    // Only a strictly wider bitmap counts as landscape. For example, 800x600 uses
                    // the width view, while 600x800 and a square 600x600 both use the height view.
                    if (resource.getWidth() > resource.getHeight()) {
                        //横图
                        viewHolder.iv_my_idea_message_img_width.setVisibility(View.VISIBLE);
                        viewHolder.iv_my_idea_message_img_height.setVisibility(View.GONE);
                        viewHolder.nsgv_my_idea_message_img.setVisibility(View.GONE);

                        GlideUtil.loadBanner(viewHolder.iv_my_idea_message_img_width, friendEntity.getImages().get(0).getOriginImage());
                        viewHolder.iv_my_idea_message_img_width.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the viewer's URI list from every image of the post and
                                // opens it at index 0, the only image in this case.
                                List<Uri> urlDatas = new ArrayList<>();
                                for (int i1 = 0; i1 < friendEntity.getImages().size(); i1++) {
                                    urlDatas.add(Uri.parse(friendEntity.getImages().get(i1).getOriginImage()));
                                }
                                if (iwHelper != null) {
                                    iwHelper.show(urlDatas, 0);
                                }
                            }
                        });
                    } else {
                        //竖图
                        viewHolder.iv_my_idea_message_img_width.setVisibility(View.GONE);
                        viewHolder.iv_my_idea_message_img_height.setVisibility(View.VISIBLE);
                        viewHolder.nsgv_my_idea_message_img.setVisibility(View.GONE);

                        GlideUtil.loadBanner(viewHolder.iv_my_idea_message_img_height, friendEntity.getImages().get(0).getOriginImage());
                        viewHolder.iv_my_idea_message_img_height.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<Uri> urlDatas = new ArrayList<>();
                                for (int i1 = 0; i1 < friendEntity.getImages().size(); i1++) {
                                    urlDatas.add(Uri.parse(friendEntity.getImages().get(i1).getOriginImage()));
                                }
                                if (iwHelper != null) {
                                    iwHelper.show(urlDatas, 0);
                                }
                            }
                        });
                    }
                }
            });
        } else if (friendEntity.getImages() != null && friendEntity.getImages().size() > 1) {
            //图片做成gridview
            viewHolder.nsgv_my_idea_message_img.setVisibility(View.VISIBLE);
            viewHolder.iv_my_idea_message_img_width.setVisibility(View.GONE);
            viewHolder.iv_my_idea_message_img_height.setVisibility(View.GONE);

            viewHolder.nsgv_my_idea_message_img.setAdapter(new FriendImageGridAdapter(mContext, friendEntity.getImages()));
        } else {
            //无图
            viewHolder.nsgv_my_idea_message_img.setVisibility(View.GONE);
            viewHolder.iv_my_idea_message_img_width.setVisibility(View.GONE);
            viewHolder.iv_my_idea_message_img_height.setVisibility(View.GONE);
        }

        // Set in every case, including the single-image and no-image cases where the grid is
        // hidden. A grid tap opens the viewer on the full list at the tapped index.
        viewHolder.nsgv_my_idea_message_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Uri> urlDatas = new ArrayList<>();
                for (int i = 0; i < friendEntity.getImages().size(); i++) {
                    urlDatas.add(Uri.parse(friendEntity.getImages().get(i).getOriginImage()));
                }
                if (iwHelper != null) {
                    iwHelper.show(urlDatas, position);
                }
            }
        });
    }

    /**
     * 显示内容
     */
    private void showMessageContent(final HolderContant viewHolder, final FriendMessageEntity.RecordsBean friendEntity) {
        // Empty or null content hides both the text view and the fold label.
        if (TextUtils.isEmpty(friendEntity.getContent())) {
            viewHolder.tv_my_idea_content.setVisibility(View.GONE);
            viewHolder.tv_my_idea_content_more.setVisibility(View.GONE);
        } else {
            viewHolder.tv_my_idea_content.setVisibility(View.VISIBLE);
            // The line limit is lifted before the text is set, so the line count read in onPreDraw
            // reflects the whole text and not a limit left over from a recycled row.
            viewHolder.tv_my_idea_content.setMaxLines(Integer.MAX_VALUE);
            viewHolder.tv_my_idea_content.setText(friendEntity.getContent());
            // The line count is only known after layout, so it is checked just before the first
            // draw.
            viewHolder.tv_my_idea_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //监听的回调在视图还没显示之前执行
                    viewHolder.tv_my_idea_content.getViewTreeObserver().removeOnPreDrawListener(this);
                    //如果文字的行数大于5行，需要展开与收起
                    if (viewHolder.tv_my_idea_content.getLineCount() > 5) {
                        // For example, text that lays out in 8 lines is cut to 5 with an ellipsis
                        // and the label reads 全文. Text of 5 lines or fewer keeps the label hidden.
                        viewHolder.tv_my_idea_content.setMaxLines(5);
                        viewHolder.tv_my_idea_content.setEllipsize(TextUtils.TruncateAt.END);
                        viewHolder.tv_my_idea_content_more.setVisibility(View.VISIBLE);
                        viewHolder.tv_my_idea_content_more.setText("全文");
                    } else {
                        viewHolder.tv_my_idea_content_more.setVisibility(View.GONE);
                    }
                    // Returning false cancels this draw pass, so the row is drawn again with the
                    // shortened layout instead of flashing the full text first.
                    return false;
                }
            });
        }


        // The label's own text holds the fold state. 收起 means the text is currently expanded, so a
        // tap folds it back to 5 lines; any other text expands it without a line limit.
        viewHolder.tv_my_idea_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(viewHolder.tv_my_idea_content_more.getText().toString(), "收起")) {
                    //设置为收起状态
                    viewHolder.tv_my_idea_content.setMaxLines(5);
                    viewHolder.tv_my_idea_content.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tv_my_idea_content_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_my_idea_content_more.setText("全文");
                } else {
                    //置为全文状态
                    viewHolder.tv_my_idea_content.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.tv_my_idea_content.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.tv_my_idea_content_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_my_idea_content_more.setText("收起");
                }
            }
        });
        // The creation time is set whether or not the post has text.
        viewHolder.tv_my_idea_create_time.setText(StringUtil.getTimeFormHtml(friendEntity.getMessageCreateTime()));


        //记录触摸位置，用于定位复制弹窗
        viewHolder.tv_my_idea_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mView.X = (int) event.getX();
                mView.Y = (int) event.getY();
                return false;
            }
        });
        //长按事件
        viewHolder.tv_my_idea_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup is anchored below the text view, then moved by the offsets so it sits
                // centred above the touch point.
                mView.mCopiedText = viewHolder.tv_my_idea_content.getText().toString();
                // For example, with X 300 and a popup width of 200, offsetX is 200. The popup's
                // left edge is then 200 px into the view, so its centre falls on the finger.
                int offsetX = mView.X - mView.mWidth / 2;
                // A drop-down starts at the anchor's bottom edge. Moving it up by (height minus Y)
                // brings it to the touch line, and moving it up again by the popup height puts it
                // above the finger. For example, a height of 200, Y of 50 and a popup height of 80
                // give -230.
                int offsetY = -(v.getHeight() - mView.Y) - mView.mHeight;
                mView.mCopyPopupWindow.showAsDropDown(v, offsetX, offsetY);
                // Text from the post itself can only be copied from this popup, so its delete
                // entry is hidden. Comment long presses decide that entry for themselves.
                mView.tv_delete.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * A linked knowledge point takes precedence over a linked course. Both branches fill the same
     * card, but only the knowledge-point branch shows the quoted line.
     */
    private void showCourseContent(final HolderContant contant, final FriendMessageEntity.RecordsBean friendBean) {
        //展示关联课程或者知识点布局
        if (friendBean.getKpoint() != null) {
            contant.ll_my_idea_course_detail.setVisibility(View.VISIBLE);
            contant.tv_my_idea_kopint_title.setVisibility(View.VISIBLE);
            contant.tv_my_idea_kopint_title.setText("引自 " + friendBean.getKpoint().getKpointTitle());
            contant.tv_my_idea_course_title.setText(friendBean.getKpoint().getCourseTitle());
            contant.tv_my_idea_course_teacher.setText(friendBean.getKpoint().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_my_idea_course_image, friendBean.getKpoint().getCoverImage(), true);
            contant.ll_my_idea_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A course id of 0 shows a toast instead of opening a screen.
                    if (friendBean.getKpoint().getCourseId() == 0) {
                        ToastUtil.showShort("该课程已下架！");
                    } else {
                        // Course type 7 opens the daily sermon screen. Any other type opens the
                        // video player, and both receive the course id as a string extra.
                        if (friendBean.getKpoint().getCourseType() == 7) {
                            //每日一经
                            mView.go(DailySermonActivity.class, "courseId", String.valueOf(friendBean.getKpoint().getCourseId()));
                        } else {
                            mView.go(CourseVideoPlayActivity.class, "courseId", String.valueOf(friendBean.getKpoint().getCourseId()));
                        }
                    }
                }
            });
        } else if (friendBean.getCourse() != null) {
            // A course link without a knowledge point hides the 引自 line. Otherwise a recycled row
            // could keep showing the previous post's quote.
            contant.ll_my_idea_course_detail.setVisibility(View.VISIBLE);
            contant.tv_my_idea_kopint_title.setVisibility(View.GONE);
            contant.tv_my_idea_course_title.setText(friendBean.getCourse().getCourseTitle());
            contant.tv_my_idea_course_teacher.setText(friendBean.getCourse().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_my_idea_course_image, friendBean.getCourse().getCoverImage(), true);
            contant.ll_my_idea_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendBean.getCourse().getCourseId() == 0) {
                        ToastUtil.showShort("该课程已下架！");
                    } else {
                        if (friendBean.getCourse().getCourseType() == 7) {
                            //每日一经
                            mView.go(DailySermonActivity.class, "courseId", String.valueOf(friendBean.getCourse().getCourseId()));
                        } else {
                            mView.go(CourseVideoPlayActivity.class, "courseId", String.valueOf(friendBean.getCourse().getCourseId()));
                        }
                    }
                }
            });
        } else {
            // With neither link present, the whole card is hidden.
            contant.ll_my_idea_course_detail.setVisibility(View.GONE);
        }
    }

    // 展示赞和评论布局
    private void showLandAndCommendContent(final int position, final HolderContant contant, final FriendMessageEntity.RecordsBean friendBean) {
        //删除按钮
        contant.tv_my_idea_delete.setVisibility(TextUtils.equals("1", friendBean.getIsOwn()) ? View.VISIBLE : View.GONE);
        contant.tv_my_idea_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, and the activity resolves the post
                // from it.
                mView.deleteFriendMessage(position);
            }
        });
        //评论
        contant.ll_friend_message_commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while SpUtil.isPushForbidden() returns true. Otherwise the
                // post's position is stored before the comment call, so the activity knows which
                // post the new comment belongs to.
                if (!SpUtil.isPushForbidden()) {
                    mView.currentOperationPosition = position;
                    mView.friendMessageCommend(friendBean.getUsername(), friendBean.getMessageId(), 0, 0, 1);
                }
            }
        });


        // 更改点赞状态
        contant.iv_my_idea_laud.setImageDrawable(mContext.getResources().getDrawable(TextUtils.equals("1", friendBean.getIsLike()) ?
                R.drawable.friend_heart_red : R.drawable.friend_heart_gray));
        //点赞
        contant.ll_friend_message_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking and unliking are both handled by the presenter from the position alone.
                // The icon is not changed here, only on the next bind.
                mView.presenter.addOrCancleLaudMessage(position);
            }
        });


        //点赞
        final List<FriendMessageEntity.RecordsBean.LikesBean> likes = friendBean.getLikes();
        //评论
        final List<FriendMessageEntity.RecordsBean.CommentBean> comment = friendBean.getComment();
        //点赞评论
        if ((likes == null || likes.size() <= 0) && (comment == null || comment.size() <= 0)) {
            contant.ll_my_idea_commend.setVisibility(View.GONE);
        } else {
            contant.ll_my_idea_commend.setVisibility(View.VISIBLE);
        }
        //点赞列表
        if (likes != null && likes.size() > 0) {
            //数量
            contant.tv_my_idea_laud_num.setText(String.valueOf(likes.size()));
            contant.rl_my_idea_land.setVisibility(View.VISIBLE);
            // Like names are joined with two spaces. For example, A, B and C become "A  B  C".
            StringBuffer buffer = new StringBuffer("");
            for (int j = 0; j < likes.size(); j++) {
                if (j != 0) {
                    buffer.append("  ");
                }
                buffer.append(likes.get(j).getUsername());
            }

            contant.tv_my_idea_land_name.setText(buffer.toString());
        } else {
            contant.rl_my_idea_land.setVisibility(View.GONE);
            // With no likes, the count is reset to 0 so a recycled row does not keep the previous
            // post's number.
            contant.tv_my_idea_laud_num.setText("0");
        }

        // Holders are reused, so the rows of their last post are cleared first.
        contant.ll_my_idea_commend.removeAllViews();
        //评论列表
        if (comment != null && comment.size() > 0) {
            //数量
            contant.tv_my_idea_comment_num.setText(String.valueOf(comment.size()));
            for (int k = 0; k < comment.size(); k++) {

                final FriendMessageEntity.RecordsBean.CommentBean commentBean = comment.get(k);
                // Each comment becomes its own TextView, so every comment can have its own click
                // and long-press handling.
                TextView textView = new TextView(mContext);
                //显示的内容
                String tvContent;
                // A non-empty toName adds the grey 回复 prefix. For example, from A to B with
                // content hi renders as "A回复B: hi", and without a target as "A: hi".
                if (commentBean.getToName() != null && !TextUtils.isEmpty(commentBean.getToName())) {
                    //显示回复二字
                    tvContent = "<font color='#2D2D2D'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getFromName())) + "</font><font color='#959595'>回复" + TextUtils.htmlEncode(commentBean.getToName()) + ": </font>" + TextUtils.htmlEncode(String.valueOf(commentBean.getContent()));
                } else {
                    //不显示回复二字
                    tvContent = "<font color='#2D2D2D'>" + TextUtils.htmlEncode(String.valueOf(commentBean.getFromName())) + ": </font>" + TextUtils.htmlEncode(String.valueOf(commentBean.getContent()));
                }
                textView.setText(Html.fromHtml(tvContent));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is used as an exact pixel
                // size. The padding below is likewise in raw pixels.
                textView.setTextSize(0, mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.tv_frient_comment_selector));
                textView.setPadding(0, 5, 0, 5);
                contant.ll_my_idea_commend.addView(textView);
                // Copies the loop index into a final variable so each listener keeps the index of
                // its own comment.
                final int commentPosition = k;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SpUtil.isPushForbidden()) {
                            //判断是否自己发布的评论
                            if (TextUtils.equals(commentBean.getIsOwn(), "1")) {
                                //是:复制或删除
                                mView.mCopiedText = commentBean.getContent();
                                mView.currentOperationPosition = position;
                                mView.deleteCommentPosition = commentPosition;
                                mView.showCopyOrDeleteDialog();
                            } else {
                                //不是:回复
                                mView.currentOperationPosition = position;
                                // The reply call passes the comment's author, target id, user id
                                // and comment id, with 5 as its last argument. A reply to the post
                                // itself passes 0, 0 and 1.
                                mView.friendMessageCommend(commentBean.getFromName(), commentBean.getTarget_id(), commentBean.getUserId(), commentBean.getCommentId(), 5);
                            }
                        }
                    }
                });
                // Stores the touch point for this comment's long press, as the post text does, and
                // lets the event continue.
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mView.X = (int) event.getX();
                        mView.Y = (int) event.getY();
                        return false;
                    }
                });
                //长按事件
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The text and both positions are stored before the popup appears, so the
                        // copy and delete actions act on this comment.
                        mView.mCopiedText = commentBean.getContent();
                        mView.currentOperationPosition = position;
                        mView.deleteCommentPosition = commentPosition;
                        int offsetX = mView.X - mView.mWidth / 2;
                        int offsetY = -(v.getHeight() - mView.Y) - mView.mHeight;
                        mView.mCopyPopupWindow.showAsDropDown(v, offsetX, offsetY);
                        //判断是否需要显示删除
                        mView.tv_delete.setVisibility(TextUtils.equals(commentBean.getIsOwn(), "1") ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
            }
        } else {
            contant.tv_my_idea_comment_num.setText("0");
        }

        // The divider between the like row and the comment rows appears only when both are
        // present.
        if (likes != null && likes.size() > 0 && (comment != null && comment.size() > 0)) {
            contant.view_my_idea_devider_2.setVisibility(View.VISIBLE);
        } else {
            contant.view_my_idea_devider_2.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the position itself, so the id follows the item's place in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up every child view once per holder, so binding does not search the layout again. Each
     * cast must match the view type declared in item_my_idea_content.
     */
    public class HolderContant extends RecyclerView.ViewHolder {
        TextView tv_my_idea_create_time;
        TextView tv_my_idea_content;
        TextView tv_my_idea_content_more;
        LinearLayout ll_my_idea_course_detail;
        TextView tv_my_idea_kopint_title;
        ImageView iv_my_idea_course_image;
        TextView tv_my_idea_course_title;
        TextView tv_my_idea_course_teacher;

        NoScrollGridView nsgv_my_idea_message_img;
        ImageView iv_my_idea_message_img_width;
        ImageView iv_my_idea_message_img_height;
        TextView tv_my_idea_delete;
        RelativeLayout rl_my_idea_land;
        TextView tv_my_idea_land_name;
        LinearLayout ll_my_idea_commend;
        View view_my_idea_devider_2;
        ImageView iv_my_idea_laud;
        TextView tv_my_idea_laud_num;
        TextView tv_my_idea_comment_num;
        LinearLayout ll_friend_message_commend;
        LinearLayout ll_friend_message_laud;

        public HolderContant(View itemView) {
            super(itemView);
            tv_my_idea_create_time = (TextView) itemView.findViewById(R.id.tv_my_idea_create_time);
            tv_my_idea_content = (TextView) itemView.findViewById(R.id.tv_my_idea_content);
            tv_my_idea_content_more = (TextView) itemView.findViewById(R.id.tv_my_idea_content_more);
            ll_my_idea_course_detail = (LinearLayout) itemView.findViewById(R.id.ll_my_idea_course_detail);
            tv_my_idea_kopint_title = (TextView) itemView.findViewById(R.id.tv_my_idea_kopint_title);
            iv_my_idea_course_image = (ImageView) itemView.findViewById(R.id.iv_my_idea_course_image);
            tv_my_idea_course_title = (TextView) itemView.findViewById(R.id.tv_my_idea_course_title);
            tv_my_idea_course_teacher = (TextView) itemView.findViewById(R.id.tv_my_idea_course_teacher);
            nsgv_my_idea_message_img = (NoScrollGridView) itemView.findViewById(R.id.nsgv_my_idea_message_img);
            iv_my_idea_message_img_width = (ImageView) itemView.findViewById(R.id.iv_my_idea_message_img_width);
            iv_my_idea_message_img_height = (ImageView) itemView.findViewById(R.id.iv_my_idea_message_img_height);
            tv_my_idea_delete = (TextView) itemView.findViewById(R.id.tv_my_idea_delete);
            rl_my_idea_land = (RelativeLayout) itemView.findViewById(R.id.rl_my_idea_land);
            tv_my_idea_land_name = (TextView) itemView.findViewById(R.id.tv_my_idea_land_name);
            ll_my_idea_commend = (LinearLayout) itemView.findViewById(R.id.ll_my_idea_commend);
            view_my_idea_devider_2 = (View) itemView.findViewById(R.id.view_my_idea_devider_2);
            iv_my_idea_laud = (ImageView) itemView.findViewById(R.id.iv_my_idea_laud);
            tv_my_idea_laud_num = (TextView) itemView.findViewById(R.id.tv_my_idea_laud_num);
            tv_my_idea_comment_num = (TextView) itemView.findViewById(R.id.tv_my_idea_comment_num);
            ll_friend_message_commend = (LinearLayout) itemView.findViewById(R.id.ll_friend_message_commend);
            ll_friend_message_laud = (LinearLayout) itemView.findViewById(R.id.ll_friend_message_laud);
        }
    }
}
