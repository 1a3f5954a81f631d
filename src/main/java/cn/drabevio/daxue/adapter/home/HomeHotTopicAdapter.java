/*
 * Fills the home screen's hot-topic list with news items, each showing a title and a thumbnail
 * loaded through GlideUtil.loadCourseLogo. Tapping a row casts the Context to BaseActivity and
 * opens HotInformationActivity, passing the item's app_url under the key infoUrl. The list is kept
 * by reference and has no setter, so any change must be made to the caller's list and followed by
 * a notify.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.modules.home.information.HotInformationActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 首页热点话题适配器
 */

public class HomeHotTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HomeDataEntity.ListNewsBean> listNews;
    public HomeHotTopicAdapter(Context mContext, List<HomeDataEntity.ListNewsBean> listNews) {
        this.mContext = mContext;
        this.listNews = listNews;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Under a GridLayoutManager every news item takes a span of 1. Other layout managers
            // keep their own span handling.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }

    private void bindContant(HolderContant holder, int position) {
        holder.tv_home_hot_topic_name.setText(listNews.get(position).getTitle());
        // The thumbnail is requested again from thumb_url on every bind, so a recycled row is
        // pointed at the new item's image rather than keeping the old one.
        GlideUtil.loadCourseLogo(holder.iv_home_hot_topic_img,listNews.get(position).getThumb_url(),true);
    }

    @Override
    public int getItemCount() {
        return listNews.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position and does not follow an item when the list changes.
        return i;
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_home_hot_topic_name;
        public ImageView iv_home_hot_topic_img;
        public HolderContant(View itemView) {
            super(itemView);
            tv_home_hot_topic_name = (TextView) itemView.findViewById(R.id.tv_home_hot_topic_name);
            iv_home_hot_topic_img = (ImageView) itemView.findViewById(R.id.iv_home_hot_topic_img);
            itemView.setOnClickListener(this);
        }

        /**
         * getPosition is read when the tap happens, so the URL passed on belongs to the row
         * currently shown in that holder.
         */
        @Override
        public void onClick(View v) {
            ((BaseActivity)mContext).go(HotInformationActivity.class,"infoUrl",listNews.get(getPosition()).getApp_url());
        }
    }
}
