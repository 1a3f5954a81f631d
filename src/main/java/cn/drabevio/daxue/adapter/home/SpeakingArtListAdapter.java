/*
 * Lists the entries of one speaking-art category, showing each record's title and short
 * description. As with the category adapter, the caller's list is kept by reference and read by
 * getItemCount, bindKpoint and the click handler, so list changes need a notify call. There is one
 * holder type and, in a grid, one span per item. Tapping a row requires the context to be a
 * BaseActivity and opens the detail screen with the record's id as "kpointId".
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.SpeakingClassifyListBean;
import cn.drabevio.daxue.modules.home.sermon.speak.detail.SpeakingArtDetailActivity;

import java.util.List;

public class SpeakingArtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned for every position, so only one kind of holder is ever created.
     */
    private int TYPE_CONTANT = 1;
    private Context mContext;
    private List<SpeakingClassifyListBean.RecordsBean> updateKpointLists;

    public SpeakingArtListAdapter(Context context, List<SpeakingClassifyListBean.RecordsBean> updateKpointLists) {
        this.mContext = context;
        this.updateKpointLists = updateKpointLists;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; other layout managers keep their own
        // behaviour.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    // Each position fills one span, so item width is the grid width divided by the
                    // span count.
                    return 1;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the view itself while still using the
        // parent's layout params.
        return new HolderKpoint(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sermon_speaking_art_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderKpoint) {
            bindKpoint((HolderKpoint) holder, position);
        }
    }

    /*绑定元素*/
    private void bindKpoint(HolderKpoint holder, int position) {
        // Title and description are read from the record at this position each time the holder is
        // rebound.
        holder.tv_sermon_speaking_art_title.setText(updateKpointLists.get(position).getTitle());
        holder.tv_sermon_speaking_art_name.setText(updateKpointLists.get(position).getSimpleDescription());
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
        // Ids equal positions, so they shift when items are inserted or removed ahead of them.
        return position;
    }

    public class HolderKpoint extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_sermon_speaking_art_title, tv_sermon_speaking_art_name;

        public HolderKpoint(View itemView) {
            super(itemView);
            tv_sermon_speaking_art_title = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_title);
            tv_sermon_speaking_art_name = (TextView) itemView.findViewById(R.id.tv_sermon_speaking_art_name);
            // The record is resolved when the click happens, so a recycled holder opens the record
            // currently bound to it.
            itemView.setOnClickListener(this);
        }

        /**
         * The cast fails with ClassCastException unless mContext is a BaseActivity; the id is sent
         * as a string.
         */
        @Override
        public void onClick(View view) {
            //跳转演讲艺术详情
            ((BaseActivity) mContext).go(SpeakingArtDetailActivity.class,
                  "kpointId", String.valueOf(updateKpointLists.get(getPosition()).getId()));
        }
    }
}
