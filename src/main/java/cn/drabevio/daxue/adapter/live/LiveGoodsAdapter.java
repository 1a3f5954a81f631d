/*
 * Feeds a selectable ListView of goods that can be offered in a live room. Each LiveGoodsBean
 * fills a row with its cover, an optional type tag, title, subtitle, price, an optional
 * distribution earning and a selection icon. Rows are recycled through a ViewHolder kept in the
 * tag. The adapter reads isSelect but never changes it, so a caller has to update the bean and
 * refresh the adapter for the icon to change.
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
import cn.drabevio.daxue.beans.live.LiveGoodsBean;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 直播商品选择 列表
 *
 */
public class LiveGoodsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so changes to the beans, such as their select flag, only show
     * after the adapter is notified.
     */
    private List<LiveGoodsBean> goodsLists;

    public LiveGoodsAdapter(Context context, List<LiveGoodsBean> goodsLists) {
        super();
        this.mContext = context;
        this.goodsLists = goodsLists;
    }

    public int getCount() {
        return goodsLists.size();
    }

    public Object getItem(int item) {
        return goodsLists.get(item);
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
                    R.layout.item_live_goods_detail, null);
            holder.iv_live_goods_delete = (ImageView) convertView.findViewById(R.id.iv_live_goods_delete);
            holder.iv_live_goods_cover = (ImageView) convertView.findViewById(R.id.iv_live_goods_cover);
            holder.tv_live_goods_type = (TextView) convertView.findViewById(R.id.tv_live_goods_type);
            holder.tv_live_goods_title = (TextView) convertView.findViewById(R.id.tv_live_goods_title);
            holder.tv_live_goods_desc = (TextView) convertView.findViewById(R.id.tv_live_goods_desc);
            holder.tv_live_goods_price = (TextView) convertView.findViewById(R.id.tv_live_goods_price);
            holder.tv_live_goods_charge = (TextView) convertView.findViewById(R.id.tv_live_goods_charge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveGoodsBean data = goodsLists.get(pos);
        // The cover comes from getLive_cover2 and is loaded through GlideUtil.loadCourseLogo with
        // true as its third argument.
        GlideUtil.loadCourseLogo(holder.iv_live_goods_cover, data.getLive_cover2(),true);
        // A null or empty type text hides the tag, and any other value shows it, so a recycled row
        // never keeps the tag of an earlier item.
        if (data.getType_text() == null || TextUtils.isEmpty(data.getType_text())){
            holder.tv_live_goods_type.setVisibility(View.GONE);
        } else{
            holder.tv_live_goods_type.setVisibility(View.VISIBLE);
            holder.tv_live_goods_type.setText(data.getType_text());
        }

        holder.tv_live_goods_title.setText(data.getLive_title());
        holder.tv_live_goods_desc.setText(data.getSub_title());
        // The currency sign is joined directly to the price string; for example, a price of "9.9"
        // displays as ¥9.9.
        holder.tv_live_goods_price.setText("¥"+data.getPrice());
        //分销
        if (data.getDistribution() == null || TextUtils.isEmpty(data.getDistribution())
                ||TextUtils.equals("0",data.getDistribution())
                ||TextUtils.equals("0.0",data.getDistribution())
                ||TextUtils.equals("0.00",data.getDistribution())){
            //无分销获利时不显示
            holder.tv_live_goods_charge.setVisibility(View.GONE);
        }else {
            holder.tv_live_goods_charge.setVisibility(View.VISIBLE);
            holder.tv_live_goods_charge.setText("成交获利¥"+data.getDistribution());
        }
        // The icon is _l when isSelect is true and _h when it is false, and it is set on every
        // bind.
        holder.iv_live_goods_delete.setImageDrawable(mContext.getResources().getDrawable(data.isSelect()?R.drawable.downloaded_list_select_l:R.drawable.downloaded_list_select_h));
        return convertView;
    }

    private class ViewHolder {
        public ImageView iv_live_goods_delete;//选中状态
        public ImageView iv_live_goods_cover;//封面
        public TextView tv_live_goods_type;//类型
        public TextView tv_live_goods_title;//直播间名称
        public TextView tv_live_goods_desc;//描述
        public TextView tv_live_goods_price;//价格
        public TextView tv_live_goods_charge;//成交获利
    }
}
