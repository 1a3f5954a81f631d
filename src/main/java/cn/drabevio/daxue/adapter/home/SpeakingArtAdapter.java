/*
 * Shows speaking-art categories as cells, each with a short name, a full name and one of four
 * backgrounds that repeat in order. The constructor keeps the caller's list by reference:
 * getItemCount, bindKpoint and the holder's click handler all read that same list, so the caller
 * must notify the adapter after changing it. Every position uses the one holder type and, in a
 * grid, one span. Tapping a cell requires the context to be a BaseActivity and opens the category
 * list screen with the record's id and short name.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.SpeakingClassifyBean;
import cn.drabevio.daxue.modules.home.sermon.speak.list.SpeakingArtListActivity;

import java.util.List;

public class SpeakingArtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for every position, so RecyclerView only ever requests one holder type.
     */
    private int TYPE_CONTANT = 1;
    private Context mContext;
    /**
     * Not copied; the caller's list is read at bind and click time.
     */
    private List<SpeakingClassifyBean.RecordsBean> updateKpointLists;

    public SpeakingArtAdapter(Context context, List<SpeakingClassifyBean.RecordsBean> updateKpointLists) {
        this.mContext = context;
        this.updateKpointLists = updateKpointLists;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is replaced only for a GridLayoutManager; any other layout manager is
        // left untouched.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    // Every position takes one span, so a grid with three spans shows three cells
                    // per row.
                    return 1;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent still
        // supplies the layout params.
        return new HolderKpoint(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sermon_speaking_art, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds HolderKpoint, so this check passes for every holder this
        // adapter creates.
        if (holder instanceof HolderKpoint) {
            bindKpoint((HolderKpoint) holder, position);
        }
    }

    /*绑定元素*/
    private void bindKpoint(HolderKpoint holder, int position) {
        holder.tv_sermon_speaking_art_title.setText(updateKpointLists.get(position).getClassSimpleName());
        holder.tv_sermon_speaking_art_name.setText(updateKpointLists.get(position).getClassFullName());
        //背景图片循环替换
        switch (position % 4) {
            // position % 4 cycles the backgrounds: position 5 gives 1 and the second drawable,
            // position 8 gives 0 and the first, so four cells in a row never share a background.
            case 0:
                holder.ll_sermon_speaking_art.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sermon_speaking_art_1));
                break;
            case 1:
                holder.ll_sermon_speaking_art.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sermon_speaking_art_2));
                break;
            case 2:
                holder.ll_sermon_speaking_art.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sermon_speaking_art_3));
                break;
            case 3:
                holder.ll_sermon_speaking_art.setBackground(mContext.getResources().getDrawable(R.drawable.bg_sermon_speaking_art_4));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTANT;
    }

    @Override
    public int getItemCount() {
        return updateKpointLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public class HolderKpoint extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_sermon_speaking_art_title, tv_sermon_speaking_art_name;
        public LinearLayout ll_sermon_speaking_art;

        public HolderKpoint(View itemView) {
            super(itemView);
            tv_sermon_speaking_art_title = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_title);
            tv_sermon_speaking_art_name = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_name);
            ll_sermon_speaking_art = (LinearLayout) itemView.findViewById(R.id.ll_sermon_speaking_art);
            // The listener is set once per holder; the record is looked up at click time, so a
            // recycled holder opens whatever record it currently shows.
            itemView.setOnClickListener(this);
        }

        /**
         * mContext must be a BaseActivity, otherwise the cast throws ClassCastException; the id
         * and short name are passed as strings under "categoryId" and "categoryName".
         */
        @Override
        public void onClick(View view) {
            //跳转演讲艺术列表
            ((BaseActivity) mContext).go(SpeakingArtListActivity.class,
                    "categoryId", String.valueOf(updateKpointLists.get(getPosition()).getId()),
                    "categoryName", String.valueOf(updateKpointLists.get(getPosition()).getClassSimpleName())
                    );
        }
    }
}
