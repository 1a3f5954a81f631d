/*
 * Fills the home screen's daily list of principal items. Each row shows an audio or video icon
 * based on the item's type, its title, and one of three backgrounds chosen by position modulo 3,
 * and only the first row shows a leading spacer. Tapping a row casts the Context to BaseActivity
 * and opens SermonKpiontDetailActivity, passing the item's point id as a string under the key
 * courseKpointId. The list is kept by reference and has no setter, so the caller changes it in
 * place and must notify.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.HomeDataEntity;
import cn.drabevio.daxue.modules.home.sermon.detail.SermonKpiontDetailActivity;

import java.util.List;

/**
 * 首页日间讲道适配器
 */

public class HomeDailySermonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HomeDataEntity.ListPrincipalBean> updateKpointLists;

    public HomeDailySermonAdapter(Context mContext, List<HomeDataEntity.ListPrincipalBean> updateKpointLists) {
        this.mContext = mContext;
        this.updateKpointLists = updateKpointLists;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Under a GridLayoutManager each item spans one column. Other layout managers are not
            // affected.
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
        return new HolderKpoint(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_daily_sermon_kopint, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderKpoint) {
            bindKpoint((HolderKpoint) holder, position);
        }
    }
    /**
     * list索引： 0 ,3 ,6, 9   -----> 1
     * list索引： 1 ,4 ,7, 10  -----> 2
     * list索引： 2 ,5 ,8, 11  -----> 3
     *
     */
    private void bindKpoint(HolderKpoint holder, int position) {
        // Type 3 gets the audio icon, and every other type value, including unexpected ones, gets
        // the video icon.
        holder.iv_daily_sermon_type.setBackground(mContext.getResources().getDrawable(updateKpointLists.get(position).getType() == 3 ? R.drawable.course_type_audio : R.drawable.course_type_video));
        holder.tv_daily_sermon_kpoint_name.setText(updateKpointLists.get(position).getTitle());
        // Positions are never negative, so position % 3 is always 0, 1 or 2 and one case always
        // runs. For example, position 7 gives 1 and uses bg_item_home_sermon_2. Setting the
        // background on every bind keeps a recycled row from keeping its previous color.
        switch (position %3){
            case 0:
                holder.rl_home_sermon_item_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_home_sermon_1));
                break;
            case 1:
                holder.rl_home_sermon_item_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_home_sermon_2));
                break;
            case 2:
                holder.rl_home_sermon_item_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_item_home_sermon_3));
                break;
        }
        // The spacer is set to GONE on every other row so that a recycled first-row holder does
        // not carry its spacer into later positions.
        holder.view_blank_space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);


    }

    @Override
    public int getItemCount() {
        return updateKpointLists.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not follow an item if the list changes.
        return i;
    }

    public class HolderKpoint extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_daily_sermon_kpoint_name;
        public ImageView iv_daily_sermon_type;
        public RelativeLayout rl_home_sermon_item_bg;
        public View view_blank_space;
        public HolderKpoint(View itemView) {
            super(itemView);
            // The title TextView is looked up by the id tv_sermon_speaking_art_title in
            // item_home_daily_sermon_kopint.
            tv_daily_sermon_kpoint_name = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_title);
            iv_daily_sermon_type = (ImageView) itemView.findViewById(R.id.iv_daily_sermon_type);
            rl_home_sermon_item_bg = (RelativeLayout) itemView.findViewById(R.id.rl_home_sermon_item_bg);
            view_blank_space = itemView.findViewById(R.id.view_blank_space);
            itemView.setOnClickListener(this);
        }

        /**
         * getPosition is read at tap time, so the opened detail belongs to the row the user
         * touched, even after the list has changed.
         */
        @Override
        public void onClick(View v) {
            ((BaseActivity)mContext).go(SermonKpiontDetailActivity.class,"courseKpointId",String.valueOf(updateKpointLists.get(getPosition()).getPointId()));
        }
    }
}
