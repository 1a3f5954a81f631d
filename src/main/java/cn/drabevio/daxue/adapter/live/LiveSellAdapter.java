/*
 * Feeds a ListView of purchases made in a live room, taking its rows from CommentEntity objects.
 * Each row shows the buyer's nickname and avatar, the bought item prefixed with 购买, and the
 * earning prefixed with a plus sign. Views are recycled through a ViewHolder kept in the tag, and
 * all four fields are rewritten on every bind.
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
 * 直播间 产品 - 正在卖
 *
 */
public class LiveSellAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so the caller changes it and then notifies the adapter to
     * refresh.
     */
    private List<CommentEntity> commentLists;

    public LiveSellAdapter(Context context, List<CommentEntity> commentLists) {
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
                    R.layout.item_live_sell, null);
            holder.tv_live_goods_buy_user = (TextView) convertView.findViewById(R.id.tv_live_goods_buy_user);
            holder.tv_live_goods_buy_title = (TextView) convertView.findViewById(R.id.tv_live_goods_buy_title);
            holder.iv_live_goods_buy_icon = (ImageView) convertView.findViewById(R.id.iv_live_goods_buy_icon);
            holder.tv_live_goods_buy_price = (TextView) convertView.findViewById(R.id.tv_live_goods_buy_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Uses getNickname, whereas the other lists here use getUsername for the display name.
        holder.tv_live_goods_buy_user.setText(commentLists.get(pos).getNickname());
        GlideUtil.loadUserAvatar(holder.iv_live_goods_buy_icon, commentLists.get(pos).getHead_portrait());
        // The prefix is joined directly to the title; for example, a title of "Course A" displays
        // as 购买Course A.
        holder.tv_live_goods_buy_title.setText("购买"+commentLists.get(pos).getTitle());
        // The earning is joined to a leading plus sign with no currency mark; for example, a
        // distribution of "12.5" displays as +12.5.
        holder.tv_live_goods_buy_price.setText("+"+commentLists.get(pos).getDistribution());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_live_goods_buy_user;//用户名
        public TextView tv_live_goods_buy_title;//购买的产品标题
        public ImageView iv_live_goods_buy_icon;//用户头像
        public TextView tv_live_goods_buy_price;//获利价格
    }
}
