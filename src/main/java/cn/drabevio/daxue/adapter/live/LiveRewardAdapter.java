/*
 * Feeds a ListView of rewards given in a live room, taking its rows from CommentEntity objects.
 * Each row shows the giver's name, an avatar loaded from getHead_portrait and the amount, set as
 * it is. Views are recycled through a ViewHolder stored in the tag, and all three fields are
 * rewritten on every bind.
 */
package cn.drabevio.daxue.adapter.live;

import android.content.Context;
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
 * 直播 - 赠送故事币项
 *
 */
public class LiveRewardAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference, so any change to it only shows after the adapter is notified.
     */
    private List<CommentEntity> commentLists;

    public LiveRewardAdapter(Context context, List<CommentEntity> commentLists) {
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
                    R.layout.item_live_reward, null);
            holder.tv_live_reward_user = (TextView) convertView.findViewById(R.id.tv_live_reward_user);
            holder.tv_live_reward_price = (TextView) convertView.findViewById(R.id.tv_live_reward_price);
            holder.iv_live_reward_cover = (ImageView) convertView.findViewById(R.id.iv_live_reward_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_live_reward_user.setText(commentLists.get(pos).getUsername());
        // Reads getHead_portrait, not the getHead_portrait_url that the fans and goods-sell lists
        // use, so the entity must carry this field for the avatar to load.
        GlideUtil.loadUserAvatar(holder.iv_live_reward_cover, commentLists.get(pos).getHead_portrait());
        // The amount is shown as given, with no unit or formatting added.
        holder.tv_live_reward_price.setText(commentLists.get(pos).getPrice());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_live_reward_user;//用户名
        public TextView tv_live_reward_price;//打赏价格
        public ImageView iv_live_reward_cover;//用户头像
    }
}
