/*
 * Feeds a ListView of live-room comments from a list of CommentEntity rows. Each row shows the
 * content, the username and, for two type codes only, a coloured role badge. Rows use the
 * convertView and ViewHolder pattern: a recycled view keeps the holder in its tag, so inflation
 * and lookups happen once per view. Each call then rewrites the text and the badge state from the
 * entity at that position.
 */
package cn.drabevio.daxue.adapter.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.CommentEntity;

import java.util.List;

/**
 * 直播评论区适配器
 *
 */
public class LiveCommentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference and not copied, so after changing it the caller must notify
     * the adapter for getCount and getView to show the change.
     */
    private List<CommentEntity> commentLists;

    public LiveCommentAdapter(Context context, List<CommentEntity> commentLists) {
        super();
        this.mContext = context;
        this.commentLists = commentLists;
    }

    public int getCount() {
        return commentLists.size();
    }

    public Object getItem(int item) {
        return commentLists.get(item);
    }

    /**
     * Returns the position as the id.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no view is being recycled, so a row is inflated and its holder
        // is stored as the tag; otherwise the holder is taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_live_comment, null);
            holder.tv_live_comment_user = (TextView) convertView.findViewById(R.id.tv_live_comment_user);
            holder.tv_live_comment_user_type = (TextView) convertView.findViewById(R.id.tv_live_comment_user_type);
            holder.tv_live_comment_content = (TextView) convertView.findViewById(R.id.tv_live_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_live_comment_content.setText(commentLists.get(pos).getContent());
        holder.tv_live_comment_user.setText(commentLists.get(pos).getUsername());

        // Type "3" gives a blue 主播 badge and "4" gives a yellow 助手 badge; anything else, null
        // included, hides the badge, since TextUtils.equals is null-safe.
        if (TextUtils.equals("3",commentLists.get(pos).getType())){
            //主播
            holder.tv_live_comment_user_type.setVisibility(View.VISIBLE);
            holder.tv_live_comment_user_type.setText("主播");
            holder.tv_live_comment_user_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_review_blue_228fff));

        }else if (TextUtils.equals("4",commentLists.get(pos).getType())){
            //助手
            holder.tv_live_comment_user_type.setVisibility(View.VISIBLE);
            holder.tv_live_comment_user_type.setText("助手");
            holder.tv_live_comment_user_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_review_yellow_f99a49));
        }else {
            //普通用户
            holder.tv_live_comment_user_type.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_live_comment_user;
        public TextView tv_live_comment_user_type;
        public TextView tv_live_comment_content;
    }
}
