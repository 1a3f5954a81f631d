/*
 * Binds a list of friend-feed records into RecyclerView rows of one layout, each with an author
 * header, text, an optional quoted course card, images, and a likes and comments block. Every row
 * goes through bindContant, which fills these sections in a fixed order on a recycled
 * HolderContant. Each section resets the visibility and listeners it owns, so data from an earlier
 * binding does not show through. The adapter drives the hosting FindFragment directly: it writes
 * the fragment's touch coordinates, copied text and operation positions, then calls its
 * navigation, popup, dialog and presenter methods. Image taps open a shared ImageWatcherHelper
 * taken from the activity.
 */
package cn.drabevio.daxue.adapter.friend;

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
import cn.drabevio.daxue.beans.friend.FriendMessageEntity;
import cn.drabevio.daxue.modules.friend.FindFragment;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.me.userinfo.UserInfoDetailActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.SpUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.gridview.NoScrollGridView;
import cn.drabevio.daxue.widget.imagewatcher.ImageWatcherHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the caller's record list; it keeps the list reference, so changes the caller makes
 * to that list show up here.
 */
public class MyFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context of the fragment's activity, used to inflate comment TextViews and load drawables and
     * dimensions.
     */
    private final Context mContext;
    /**
     * Host fragment, whose public fields and methods serve as the shared state and action entry
     * points for every listener set here.
     */
    private final FindFragment mView;
    /**
     * Backing records; the item count and every position passed to the fragment index into this
     * list.
     */
    private final List<FriendMessageEntity.RecordsBean> friendList;
    /**
     * Full-screen image viewer; stays null when the activity is not an
     * ImageWatcherHelper.Provider, and every image tap checks for that before showing.
     */
    private ImageWatcherHelper iwHelper;

    /**
     * Needs the fragment to already have its activity, because the context and the image helper
     * are both read from getActivity() here.
     */
    public MyFriendAdapter(FindFragment view, List<FriendMessageEntity.RecordsBean> friendList){
        mContext = view.getActivity();
        this.mView = view;
        this.friendList = friendList;
        // Only activities that implement the provider interface supply a viewer; otherwise image
        // taps are silently ignored.
        if (view.getActivity() instanceof ImageWatcherHelper.Provider) {
            iwHelper = ((ImageWatcherHelper.Provider) view.getActivity()).iwHelper();
        }
    }

    /**
     * When the list uses a GridLayoutManager, every item gets a span size of 1, since the switch
     * has only a default branch; with any other layout manager nothing is changed.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)){
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount(){
        return friendList.size();
    }

    /**
     * The position doubles as the item id, so an id follows the slot rather than the record.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Every view type inflates the same content layout, so each holder is a HolderContant.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            default:
                return new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_friend_content_1,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant){
            bindContant((HolderContant) holder,position);
        }
    }

    /**
     * Fills one row in a fixed order: header, text, course card, images, then likes and comments.
     * Each helper reads the same record and captures position in its listeners.
     */
    private void bindContant(HolderContant contant,int position) {
        FriendMessageEntity.RecordsBean friendBean = friendList.get(position);
        shouUserInfo(position,contant,friendBean);
        //显示文字
        showMessageContent(contant,friendBean);
        //显示课程相关信息
        showCourseContent(contant,friendBean);
        //显示图片
        showImageContent(contant,friendBean);
        //显示点赞和评论
        showLandAndCommendContent(position,contant,friendBean);
    }

    /**
     * Caches the row's child views, plus the pending Glide target for a single image so the next
     * binding can cancel it.
     */
    public class HolderContant extends RecyclerView.ViewHolder{

        ImageView iv_my_friend_avater;
        TextView tv_my_friend_user_name;
        TextView tv_my_friend_update_time;
        TextView tv_my_friend_delete;
        TextView tv_my_friend_content_more;
        RelativeLayout rl_my_friend_land;
        TextView tv_my_friend_land_name;
        LinearLayout ll_my_friend_commend;
        LinearLayout ll_my_friend_commend_detail;
        View view_my_friend_devider_2;
        ImageView iv_my_friend_laud;
        TextView tv_my_friend_laud_num;
        TextView tv_my_friend_comment_num;
        LinearLayout ll_friend_message_commend;
        LinearLayout ll_friend_message_laud;

        NoScrollGridView nsgv_my_friend_message_img;
        ImageView iv_my_friend_message_img_width;
        ImageView iv_my_friend_message_img_height;
        LinearLayout ll_my_friend_course_detail;
        TextView tv_my_friend_kopint_title;
        ImageView iv_my_friend_course_image;
        TextView tv_my_friend_course_title;
        TextView tv_my_friend_course_teacher;

        TextView tv_my_friend_content;

        /**
         * Glide target of the single-image load still in flight for this holder; null when the row
         * has no single image or after it was cleared.
         */
        SimpleTarget<Bitmap> singleImageTarget;

        public HolderContant(View view) {
            super(view);
            iv_my_friend_avater = (ImageView) view.findViewById(R.id.iv_my_friend_avater);
            tv_my_friend_user_name = (TextView) view.findViewById(R.id.tv_my_friend_user_name);
            tv_my_friend_update_time = (TextView) view.findViewById(R.id.tv_my_friend_update_time);
            tv_my_friend_delete = (TextView) view.findViewById(R.id.tv_my_friend_delete);
            tv_my_friend_content_more = (TextView) view.findViewById(R.id.tv_my_friend_content_more);
            rl_my_friend_land = (RelativeLayout) view.findViewById(R.id.rl_my_friend_land);
            tv_my_friend_land_name = (TextView) view.findViewById(R.id.tv_my_friend_land_name);
            ll_my_friend_commend =(LinearLayout) view.findViewById(R.id.ll_my_friend_commend);
            ll_my_friend_commend_detail =(LinearLayout) view.findViewById(R.id.ll_my_friend_commend_detail);
            view_my_friend_devider_2 = view.findViewById(R.id.view_my_friend_devider_2);
            iv_my_friend_laud = (ImageView) view.findViewById(R.id.iv_my_friend_laud);
            tv_my_friend_laud_num = (TextView) view.findViewById(R.id.tv_my_friend_laud_num);
            tv_my_friend_comment_num = (TextView) view.findViewById(R.id.tv_my_friend_comment_num);
            ll_friend_message_commend = (LinearLayout) view.findViewById(R.id.ll_friend_message_commend);
            ll_friend_message_laud = (LinearLayout) view.findViewById(R.id.ll_friend_message_laud);

            nsgv_my_friend_message_img = (NoScrollGridView) view.findViewById(R.id.nsgv_my_friend_message_img);
            iv_my_friend_message_img_width = (ImageView) view.findViewById(R.id.iv_my_friend_message_img_width);
            iv_my_friend_message_img_height = (ImageView) view.findViewById(R.id.iv_my_friend_message_img_height);
            ll_my_friend_course_detail = (LinearLayout) view.findViewById(R.id.ll_my_friend_course_detail);
            tv_my_friend_kopint_title = (TextView) view.findViewById(R.id.tv_my_friend_kopint_title);
            iv_my_friend_course_image = (ImageView) view.findViewById(R.id.iv_my_friend_course_image);
            tv_my_friend_course_title = (TextView) view.findViewById(R.id.tv_my_friend_course_title);
            tv_my_friend_course_teacher = (TextView) view.findViewById(R.id.tv_my_friend_course_teacher);
            tv_my_friend_content = (TextView) view.findViewById(R.id.tv_my_friend_content);
        }
    }

    /**
     * Fills the author header: avatar and name both open the user detail screen with the record's
     * userId, and the delete label shows only when isOwn is "1".
     */
    private void shouUserInfo(final int position,HolderContant contant,final FriendMessageEntity.RecordsBean friendBean){
        contant.tv_my_friend_update_time.setText(friendBean.getMessageCreateTime());
        contant.tv_my_friend_user_name.setText(friendBean.getUsername());
        GlideUtil.loadUserAvatar(contant.iv_my_friend_avater,friendBean.getAvatar());
        contant.iv_my_friend_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.go(UserInfoDetailActivity.class,"userId",String.valueOf(friendBean.getUserId()));
            }
        });
        contant.tv_my_friend_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.go(UserInfoDetailActivity.class,"userId",String.valueOf(friendBean.getUserId()));
            }
        });
        // TextUtils.equals tolerates a null isOwn, which simply hides the delete label.
        contant.tv_my_friend_delete.setVisibility(TextUtils.equals("1",friendBean.getIsOwn())?View.VISIBLE:View.GONE);
        // The listener captures the position from this binding and passes it to the fragment's
        // delete method.
        contant.tv_my_friend_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.deleteFriendMessage(position);
            }
        });
    }

    /**
     * Shows the post text collapsed to five lines with a toggle when it is longer, and wires
     * tap-to-coordinate and long-press copy behaviour.
     */
    private void showMessageContent(final HolderContant convertView,FriendMessageEntity.RecordsBean bean){
        // Empty or null content hides both the text and its toggle, and no pre-draw check is
        // registered.
        if(TextUtils.isEmpty(bean.getContent())){
            convertView.tv_my_friend_content.setVisibility(View.GONE);
            convertView.tv_my_friend_content_more.setVisibility(View.GONE);
        }else{
            convertView.tv_my_friend_content.setVisibility(View.VISIBLE);
            // Resets the limit first, because a recycled holder may still carry the five-line
            // limit from an earlier, longer post; the line count below must be measured on the
            // full text.
            convertView.tv_my_friend_content.setMaxLines(Integer.MAX_VALUE);
            convertView.tv_my_friend_content.setText(bean.getContent());
            // The line count is only known after layout, so the check runs once just before the
            // next draw.
            convertView.tv_my_friend_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed on first call so the check runs once per binding and does not stack
                    // across redraws.
                    convertView.tv_my_friend_content.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For example, text that wraps to 7 lines is clamped to 5 with an end ellipsis
                    // and the toggle reads "全文" (full text); text of 5 lines or fewer hides the
                    // toggle.
                    if(convertView.tv_my_friend_content.getLineCount()>5){
                        convertView.tv_my_friend_content.setMaxLines(5);
                        convertView.tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                        convertView.tv_my_friend_content_more.setVisibility(View.VISIBLE);
                        convertView.tv_my_friend_content_more.setText("全文");
                    }else{
                        convertView.tv_my_friend_content_more.setVisibility(View.GONE);
                    }
                    // Returning false cancels this frame, so the next frame draws with the updated
                    // line limit instead of flashing the full text.
                    return false;
                }
            });

        }
        // The toggle's own label holds the state: "收起" (collapse) means the text is expanded, so a
        // tap clamps it back to five lines; any other label expands it fully and switches the
        // label to "收起".
        convertView.tv_my_friend_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(convertView.tv_my_friend_content_more.getText().toString(),"收起")){
                    convertView.tv_my_friend_content.setMaxLines(5);
                    convertView.tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                    convertView.tv_my_friend_content_more.setVisibility(View.VISIBLE);
                    convertView.tv_my_friend_content_more.setText("全文");
                }else{
                    convertView.tv_my_friend_content.setMaxLines(Integer.MAX_VALUE);
                    convertView.tv_my_friend_content.setEllipsize(TextUtils.TruncateAt.END);
                    convertView.tv_my_friend_content_more.setVisibility(View.VISIBLE);
                    convertView.tv_my_friend_content_more.setText("收起");
                }
            }
        });
        // Records the touch point in the fragment for the long-press popup placement; returning
        // false lets click and long-click still fire.
        convertView.tv_my_friend_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mView.X = (int) event.getX();
                mView.Y = (int) event.getY();
                return false;
            }
        });
        // Copies the whole post text into the fragment, then opens its copy popup near the last
        // touch point. The delete entry is hidden because this popup is for copying post text.
        convertView.tv_my_friend_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mView.mCopiedText = convertView.tv_my_friend_content.getText().toString();
                // Shifts left by half of mWidth so the popup centres on the touch; for example
                // X=300 and mWidth=100 gives 250.
                int xOffInDp = mView.X - mView.mWidth/2;
                // Moves up from the anchor's bottom edge to the touch height, then up by mHeight
                // more; for example height 200, Y 50 and mHeight 80 give -(150)-80 = -230.
                int yOffInDp = -(v.getHeight() - mView.Y) - mView.mHeight;
                mView.mCopyPopupWindow.showAsDropDown(v, xOffInDp, yOffInDp);
                mView.tv_delete.setVisibility(View.GONE);
                return true;
            }
        });
    }

    /**
     * Chooses an image layout by count: one image is loaded to pick landscape or portrait display,
     * several go into a grid, and none hides all three views.
     */
    private void showImageContent(final HolderContant convertView, final FriendMessageEntity.RecordsBean friendBean){
        // Cancels the previous single-image load on this recycled holder, so a late callback
        // cannot change visibility or listeners for a record no longer shown.
        if(convertView.singleImageTarget!=null){
            Glide.clear(convertView.singleImageTarget);
            convertView.singleImageTarget=null;
        }
        // All three image views are hidden until the bitmap arrives, and the callback then reveals
        // exactly one of them.
        if(friendBean.getImages()!=null&&friendBean.getImages().size()==1){
            convertView.nsgv_my_friend_message_img.setVisibility(View.GONE);
            convertView.iv_my_friend_message_img_width.setVisibility(View.GONE);
            convertView.iv_my_friend_message_img_height.setVisibility(View.GONE);
            // Loads the original image as a bitmap only to read its size; the visible view is then
            // loaded separately through GlideUtil.loadBanner.
            convertView.singleImageTarget = Glide.with(mView).load(friendBean.getImages().get(0).getOriginImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Strictly wider images use the width view, for example 800x600. Square or
                    // taller images such as 600x600 use the height view.
                    if(resource.getWidth()>resource.getHeight()){
                        convertView.iv_my_friend_message_img_width.setVisibility(View.VISIBLE);
                        convertView.iv_my_friend_message_img_height.setVisibility(View.GONE);
                        convertView.nsgv_my_friend_message_img.setVisibility(View.GONE);
                        GlideUtil.loadBanner(convertView.iv_my_friend_message_img_width,
                                friendBean.getImages().get(0).getOriginImage());
                        convertView.iv_my_friend_message_img_width.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the viewer list from every image of the record, which for
                                // this branch is the single one, and opens it at index 0.
                                List<Uri> urlList=new ArrayList<>();
                                for(int i=0;i<friendBean.getImages().size();i++){
                                    urlList.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                                }
                                if(iwHelper!=null)
                                    iwHelper.show(urlList,0);
                            }
                        });
                    }else{
                        convertView.iv_my_friend_message_img_width.setVisibility(View.GONE);
                        convertView.iv_my_friend_message_img_height.setVisibility(View.VISIBLE);
                        convertView.nsgv_my_friend_message_img.setVisibility(View.GONE);
                        GlideUtil.loadBanner(convertView.iv_my_friend_message_img_height,
                                friendBean.getImages().get(0).getOriginImage());
                        convertView.iv_my_friend_message_img_height.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<Uri> urlList=new ArrayList<>();
                                for(int i=0;i<friendBean.getImages().size();i++){
                                    urlList.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                                }
                                if(iwHelper!=null)
                                    iwHelper.show(urlList,0);
                            }
                        });
                    }
                }
            });

        }else if(friendBean.getImages()!=null&&friendBean.getImages().size()>1){
            convertView.nsgv_my_friend_message_img.setVisibility(View.VISIBLE);
            convertView.iv_my_friend_message_img_width.setVisibility(View.GONE);
            convertView.iv_my_friend_message_img_height.setVisibility(View.GONE);
            // A new grid adapter is created on each bind, built from this record's images.
            convertView.nsgv_my_friend_message_img.setAdapter(new FriendImageGridAdapter(mContext,friendBean.getImages()));
        }else{
            convertView.nsgv_my_friend_message_img.setVisibility(View.GONE);
            convertView.iv_my_friend_message_img_width.setVisibility(View.GONE);
            convertView.iv_my_friend_message_img_height.setVisibility(View.GONE);
        }
        // Set in every branch, including when the grid is hidden. A tap opens the viewer at the
        // tapped index p over all of the record's images.
        convertView.nsgv_my_friend_message_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                List<Uri> urlList=new ArrayList<>();
                for(int i=0;i<friendBean.getImages().size();i++){
                    urlList.add(Uri.parse(friendBean.getImages().get(i).getOriginImage()));
                }
                if(iwHelper!=null)
                    iwHelper.show(urlList, p);
            }
        });
    }

    /**
     * Shows a quoted course card; a kpoint reference takes precedence over a plain course, and a
     * record with neither hides the card.
     */
    private void showCourseContent(HolderContant contant, final FriendMessageEntity.RecordsBean friendBean){
        if(friendBean.getKpoint()!=null){
            contant.ll_my_friend_course_detail.setVisibility(View.VISIBLE);
            contant.tv_my_friend_kopint_title.setVisibility(View.VISIBLE);
            // The kpoint branch also shows the "引自" (quoted from) title line, which the
            // plain-course branch hides again on recycled holders.
            contant.tv_my_friend_kopint_title.setText("引自 "+friendBean.getKpoint().getKpointTitle());
            contant.tv_my_friend_course_title.setText(friendBean.getKpoint().getCourseTitle());
            contant.tv_my_friend_course_teacher.setText(friendBean.getKpoint().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_my_friend_course_image,friendBean.getKpoint().getCoverImage(),true);
            contant.ll_my_friend_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A courseId of 0 shows a toast saying the course is no longer available, and
                    // no screen is opened.
                    if (friendBean.getKpoint().getCourseId()==0){
                        ToastUtil.showShort("该课程已下架！");
                        return;
                    }
                    // Course type 7 opens the daily sermon screen and every other type opens the
                    // video player; both receive the courseId as a string extra.
                    if(friendBean.getKpoint().getCourseType()==7){
                        mView.go(DailySermonActivity.class,"courseId",String.valueOf(friendBean.getKpoint().getCourseId()));
                    }else{
                        mView.go(CourseVideoPlayActivity.class,"courseId",String.valueOf(friendBean.getKpoint().getCourseId()));
                    }
                }
            });
        }else if(friendBean.getCourse()!=null){
            contant.ll_my_friend_course_detail.setVisibility(View.VISIBLE);
            contant.tv_my_friend_kopint_title.setVisibility(View.GONE);
            contant.tv_my_friend_course_title.setText(friendBean.getCourse().getCourseTitle());
            contant.tv_my_friend_course_teacher.setText(friendBean.getCourse().getTeacherName());
            GlideUtil.loadCourseLogo(contant.iv_my_friend_course_image,friendBean.getCourse().getCoverImage(),true);
            contant.ll_my_friend_course_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendBean.getCourse().getCourseId()==0){
                        ToastUtil.showShort("该课程已下架！");
                        return;
                    }
                    if(friendBean.getCourse().getCourseType()==7){
                        mView.go(DailySermonActivity.class,"courseId",String.valueOf(friendBean.getCourse().getCourseId()));
                    }else{
                        mView.go(CourseVideoPlayActivity.class,"courseId",String.valueOf(friendBean.getCourse().getCourseId()));
                    }
                }
            });
        }else{
            contant.ll_my_friend_course_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the comment and like buttons, then builds the like names, the comment lines and the
     * divider from the record's likes and comments lists.
     */
    private void showLandAndCommendContent(final int position, final HolderContant contant, final FriendMessageEntity.RecordsBean friendBean){
        // New comment on the post: stores the row position in the fragment first so its comment
        // flow knows which record to update. It does nothing when SpUtil.isPushForbidden() is
        // true.
        contant.ll_friend_message_commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SpUtil.isPushForbidden())
                    return;
                mView.currentOperationPosition = position;
                mView.friendMessageCommend(friendBean.getUsername(),friendBean.getMessageId(),0,0,1);
            }
        });
        // Red heart when isLike is "1", grey otherwise, including null.
        contant.iv_my_friend_laud.setImageDrawable(mContext.getResources().getDrawable(TextUtils.equals("1",friendBean.getIsLike())?
                R.drawable.friend_heart_red:R.drawable.friend_heart_gray));
        contant.ll_friend_message_laud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like toggling goes through the fragment's presenter by row position.
                mView.presenter.addOrCancleLaudMessage(position);
            }
        });
        final List<FriendMessageEntity.RecordsBean.LikesBean> likes = friendBean.getLikes();
        final List<FriendMessageEntity.RecordsBean.CommentBean> comment = friendBean.getComment();
        // The block containing likes and comments is shown when either list has entries; null and
        // empty lists count the same.
        if((likes!=null&&likes.size()>0)||(comment!=null&&comment.size()>0)){
            contant.ll_my_friend_commend.setVisibility(View.VISIBLE);
        }else{
            contant.ll_my_friend_commend.setVisibility(View.GONE);
        }
        if(likes!=null&&likes.size()>0){
            contant.tv_my_friend_laud_num.setText(String.valueOf(likes.size()));
            contant.rl_my_friend_land.setVisibility(View.VISIBLE);
            // Joins liker names with two spaces; for example likes A and B give "A  B".
            StringBuffer sb=new StringBuffer("");
            for(int i=0;i<likes.size();i++){
                if(i!=0){
                    sb.append("  ");
                }
                sb.append(likes.get(i).getUsername());
            }
            contant.tv_my_friend_land_name.setText(sb.toString());
        }else{
            contant.rl_my_friend_land.setVisibility(View.GONE);
            contant.tv_my_friend_laud_num.setText("0");
        }
        // Clears comment views left from an earlier binding of this recycled holder; without it,
        // comments from different posts would pile up.
        contant.ll_my_friend_commend_detail.removeAllViews();
        if(comment!=null&&comment.size()>0){
            contant.tv_my_friend_comment_num.setText(String.valueOf(comment.size()));
            for(int i=0;i<comment.size();i++){
                final FriendMessageEntity.RecordsBean.CommentBean commentBean = comment.get(i);
                TextView tv=new TextView(mContext);
                // With no target name, the line reads "from: content". Otherwise it reads "from 回复
                // (reply) to: content" with the reply part in grey. Every user field is
                // HTML-escaped, so names and text cannot add markup to the Html.fromHtml output,
                // and String.valueOf turns a null field into the text "null".
                tv.setText(Html.fromHtml((commentBean.getToName()==null||TextUtils.isEmpty(commentBean.getToName()))? "<font color='#2D2D2D'>"+TextUtils.htmlEncode(String.valueOf(commentBean.getFromName()))+
                        ": </font>"+TextUtils.htmlEncode(String.valueOf(commentBean.getContent()))
                        : "<font color='#2D2D2D'>"+TextUtils.htmlEncode(String.valueOf(commentBean.getFromName()))+
                        "</font><font color='#959595'>回复"+TextUtils.htmlEncode(commentBean.getToName())+": </font>"+TextUtils.htmlEncode(String.valueOf(commentBean.getContent()))));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp_16));
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.tv_frient_comment_selector));
                // Padding is in raw pixels, not dp.
                tv.setPadding(0,5,0,5);
                contant.ll_my_friend_commend_detail.addView(tv);
                // Copied to a final local so each listener keeps the index of its own comment.
                final int commentPosition = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(SpUtil.isPushForbidden())
                            return;
                        // Own comments (isOwn "1") store the text, post position and comment index
                        // in the fragment before opening its copy or delete dialog. Others'
                        // comments start a reply with the commenter's ids and mode 5.
                        if(TextUtils.equals(commentBean.getIsOwn(),"1")){
                            //自己点击的，删除，复制
                            mView.mCopiedText = commentBean.getContent();
                            mView.currentOperationPosition = position;
                            mView.deleteCommentPosition = commentPosition;
                            mView.showCopyOrDeleteDialog();
                        }else{//别人的评论
                            mView.currentOperationPosition = position;
                            mView.friendMessageCommend(commentBean.getFromName(),commentBean.getTarget_id(),commentBean.getUserId(),commentBean.getCommentId(),5);
                        }
                    }
                });

                // Same touch-point capture as the post text, used by the long-press placement
                // below.
                tv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mView.X = (int) event.getX();
                        mView.Y = (int) event.getY();
                        return false;
                    }
                });
                // Long press sets the same fragment fields as a click, then opens the copy popup
                // at the touch point. The delete entry is shown only for the user's own comments.
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mView.mCopiedText = commentBean.getContent();
                        mView.currentOperationPosition = position;
                        mView.deleteCommentPosition = commentPosition;
                        int xOffInDp = mView.X - mView.mWidth/2;
                        int yOffInDp = -(v.getHeight() - mView.Y) - mView.mHeight;
                        mView.mCopyPopupWindow.showAsDropDown(v, xOffInDp, yOffInDp);
                        mView.tv_delete.setVisibility(TextUtils.equals(commentBean.getIsOwn(),"1")?View.VISIBLE:View.GONE);
                        return true;
                    }
                });
            }
        }else{
            contant.tv_my_friend_comment_num.setText("0");
        }
        // The divider appears only when both likes and comments are non-empty; for example 2 likes
        // and 0 comments hides it.
        if((likes!=null&&likes.size()>0)&&(comment!=null&&comment.size()>0)){
            contant.view_my_friend_devider_2.setVisibility(View.VISIBLE);
        }else{
            contant.view_my_friend_devider_2.setVisibility(View.GONE);
        }
    }
}
