/*
 * Feeds a ListView of goods being sold in a live room, taking its rows from CommentEntity objects.
 * Each row shows a username, a goods title, an image loaded from the head-portrait URL, and a
 * price string set as it is. Views are recycled through a ViewHolder kept in the tag, and all four
 * fields are rewritten on every bind.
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
 * 直播 - 查看正在卖的商品列表
 *
 */
public class LiveGoodsSellAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so the caller updates it and then notifies the adapter.
     */
    private List<CommentEntity> commentLists;

    public LiveGoodsSellAdapter(Context context, List<CommentEntity> commentLists) {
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
        // Inflation and view lookups happen only when no view is being recycled; a reused view
        // gives back its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_live_goods_sell, null);
            holder.tv_live_sell_user_name = (TextView) convertView.findViewById(R.id.tv_live_sell_user_name);
            holder.tv_live_sell_price = (TextView) convertView.findViewById(R.id.tv_live_sell_price);
            holder.tv_live_sell_goods_title = (TextView) convertView.findViewById(R.id.tv_live_sell_goods_title);
            holder.iv_live_sell_image = (ImageView) convertView.findViewById(R.id.iv_live_sell_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_live_sell_user_name.setText(commentLists.get(pos).getUsername());
        holder.tv_live_sell_goods_title.setText(commentLists.get(pos).getTitle());
        // The image is loaded from getHead_portrait_url with the avatar loader, even though the
        // field is labelled as a product image.
        GlideUtil.loadUserAvatar(holder.iv_live_sell_image, commentLists.get(pos).getHead_portrait_url());
        // The price is shown exactly as given, with no currency sign or formatting added.
        holder.tv_live_sell_price.setText(commentLists.get(pos).getPrice());
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_live_sell_user_name;//用户名
        public TextView tv_live_sell_price;//获利价格
        public TextView tv_live_sell_goods_title;//产品名称
        public ImageView iv_live_sell_image;//产品图片
    }
}
