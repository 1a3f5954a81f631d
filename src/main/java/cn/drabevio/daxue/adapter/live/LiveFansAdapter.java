/*
 * Feeds a ListView of fans, built from CommentEntity rows, and shows each user's name, avatar and
 * follow state. Views are recycled through a ViewHolder kept in the row's tag, and every bind sets
 * the text, the colour and the background of the status label again.
 */
package cn.drabevio.daxue.adapter.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 用户 - 粉丝项
 *
 */
public class LiveFansAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so the caller changes it and then notifies the adapter to
     * refresh the rows.
     */
    private List<CommentEntity> commentLists;

    public LiveFansAdapter(Context context, List<CommentEntity> commentLists) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_live_fans, null);
            holder.tv_live_fans_user = (TextView) convertView.findViewById(R.id.tv_live_fans_user);
            holder.tv_live_fans_status = (TextView) convertView.findViewById(R.id.tv_live_fans_status);
            holder.iv_live_fans_cover = (ImageView) convertView.findViewById(R.id.iv_live_fans_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_live_fans_user.setText(commentLists.get(pos).getUsername());
        // The avatar URL from getHead_portrait_url is passed to GlideUtil.loadUserAvatar, which
        // loads it into the recycled ImageView.
        GlideUtil.loadUserAvatar(holder.iv_live_fans_cover, commentLists.get(pos).getHead_portrait_url());

        // Only the exact string "2" counts as followed and shows 已关注 in gray; any other value,
        // null included, shows +关注 in white on blue.
        if (TextUtils.equals("2",commentLists.get(pos).getIs_mutual())){
            //已关注
            holder.tv_live_fans_status.setText("已关注");
            holder.tv_live_fans_status.setTextColor(mContext.getResources().getColor(R.color.color_C2));
            holder.tv_live_fans_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_login_gray));
        }else {
            //未关注
            holder.tv_live_fans_status.setText("+关注");
            holder.tv_live_fans_status.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_live_fans_status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_go_login_blue));
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_live_fans_user;//用户名
        public TextView tv_live_fans_status;//关注状态
        public ImageView iv_live_fans_cover;//头像
    }
}
