/*
 * Supplies rows for a ListView of live sessions, each with a status label, title, a time range
 * formatted by DateUtil from start and end, a price or free label, and a cover image. Each getView
 * call inflates its own row, looks up the five child views into a new holder and tags the row with
 * it. setLiveList swaps the backing list.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.LiveListBean;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class MyLiveListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LiveListBean> liveList;

    public MyLiveListAdapter(Context mContext, List<LiveListBean> list) {
        this.mContext = mContext;
        this.liveList = list;
    }

    /**
     * Only replaces the list reference; the list view redraws from it when it next asks this
     * adapter for rows.
     */
    public void setLiveList(List<LiveListBean> newlist) {
        this.liveList = newlist;
    }

    @Override
    public int getCount() {
        // Counts and row lookups all read the current list, so after setLiveList they follow the
        // new one.
        return liveList.size();
    }

    @Override
    public LiveListBean getItem(int position) {
        return liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh holder per call, filled from the newly inflated row below.
        ViewHolder holder = new ViewHolder();

        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_live_list, null);

        holder.iv_my_live_img = (ImageView) convertView.findViewById(R.id.iv_my_live_img);
        holder.tv_my_live_status = (TextView) convertView.findViewById(R.id.tv_my_live_status);
        holder.tv_my_live_title = (TextView) convertView.findViewById(R.id.tv_my_live_title);
        holder.tv_my_live_time = (TextView) convertView.findViewById(R.id.tv_my_live_time);
        holder.tv_my_live_price = (TextView) convertView.findViewById(R.id.tv_my_live_price);

        // The holder is attached as the row's tag.
        convertView.setTag(holder);


        //直播状态

        showLiveStatus(holder, position);

        //直播名称
        holder.tv_my_live_title.setText(liveList.get(position).getLive_title());

        //直播时间
        String timeStr = DateUtil.getLiveTime(liveList.get(position).getStart_time(), liveList.get(position).getEnd_time());

        // Next comes the price: charge "1" shows the free label, while any other value, including
        // null, shows ¥ followed by the price, for example price 99 shows ¥99.
        holder.tv_my_live_time.setText(timeStr);

        //直播价格
        if (TextUtils.equals(liveList.get(position).getCharge(), "1")) {
            //免费
            holder.tv_my_live_price.setText("免费");
        } else {
            //收费
            holder.tv_my_live_price.setText("¥" + liveList.get(position).getPrice());
        }

        //直播图片

        String liveImg = liveList.get(position).getCover();
        // Only the text after the first comma is loaded: "a,b" loads "b", and "a,b,c" loads "b,c".
        // A null cover, or one without a comma, loads no image and the freshly inflated view is
        // left as the layout defines it.
        if (liveImg != null && liveImg.contains(",")) {
            liveImg = liveImg.substring(liveImg.indexOf(",") + 1);
            GlideUtil.loadCourseLogo(holder.iv_my_live_img, liveImg, true);
        }


        return convertView;
    }


    //直播状态

    private void showLiveStatus(ViewHolder holder, int position) {
        // Status 1 to 4 show not started, live, paused and ended; any other value hides the label.
        if (liveList.get(position).getStatus() == 1) {
            holder.tv_my_live_status.setVisibility(View.VISIBLE);
            holder.tv_my_live_status.setText("未直播");
        } else if (liveList.get(position).getStatus() == 2) {
            holder.tv_my_live_status.setVisibility(View.VISIBLE);
            holder.tv_my_live_status.setText("直播中");
        } else if (liveList.get(position).getStatus() == 3) {
            holder.tv_my_live_status.setVisibility(View.VISIBLE);
            holder.tv_my_live_status.setText("暂停");
        } else if (liveList.get(position).getStatus() == 4) {
            holder.tv_my_live_status.setVisibility(View.VISIBLE);
            holder.tv_my_live_status.setText("已结束");
        } else {
            holder.tv_my_live_status.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the five child views of one row.
     */
    private class ViewHolder {
        public ImageView iv_my_live_img;
        public TextView tv_my_live_price;
        public TextView tv_my_live_status;
        public TextView tv_my_live_time;
        public TextView tv_my_live_title;
    }
}
