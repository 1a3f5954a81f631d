/*
 * Shows the first level of download folders as a RecyclerView list with exactly one entry
 * highlighted, the one at currentSelectPosition. Tapping an entry moves the highlight, redraws
 * every row, and then drives the hosting screen. It casts the Context to DataDownloadActivity,
 * stores the folder id in that activity's pFolderId, and asks its presenter for the second-level
 * folders with getDataFolder2(id, 7). The Context given to the constructor must therefore be a
 * DataDownloadActivity, or the click fails with a ClassCastException.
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
import cn.drabevio.daxue.beans.course.CourseTabBean;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;

import java.util.List;

/**
 * 缓存下载 文件夹一级适配器
 */

public class DownloadDataFolder1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CourseTabBean.RecordsBean> downloadDataFolder1;
    /**
     * Starts at 0, so the first folder is highlighted before any tap.
     */
    private int currentSelectPosition = 0;

    public DownloadDataFolder1Adapter(Context mContext, List<CourseTabBean.RecordsBean> downloadDataFolder1) {
        this.mContext = mContext;
        this.downloadDataFolder1 = downloadDataFolder1;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the view.
     */
    public void setDownloadDataFolderList(List<CourseTabBean.RecordsBean> list) {
        this.downloadDataFolder1 = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Under a GridLayoutManager every position gets a span of 1, so each folder takes one
            // cell. Other layout managers are left unchanged.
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
        return new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_data_folder_1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }
    private void bindContant(HolderContant holder, int position) {
        holder.tv_folder_name.setText(downloadDataFolder1.get(position).getClassSimpleName());
        // The selected row shows its indicator with basic_blue text, and every other row hides it
        // and uses color_72. Both properties are set on each bind so recycled holders never keep a
        // stale highlight.
        holder.view_folder_indicator.setVisibility(currentSelectPosition == position ? View.VISIBLE : View.GONE);
        holder.tv_folder_name.setTextColor(currentSelectPosition == position ? mContext.getResources().getColor(R.color.basic_blue) : mContext.getResources().getColor(R.color.color_72));

    }

    @Override
    public int getItemCount() {
        return downloadDataFolder1.size();
    }

    /**
     * The id is just the position, so it does not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_folder_name;
        public View view_folder_indicator;
        public HolderContant(View itemView) {
            super(itemView);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            view_folder_indicator = itemView.findViewById(R.id.view_folder_indicator);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's position at the moment of the tap. A full
            // notifyDataSetChanged is used so the old highlight is cleared as well. pFolderId is
            // stored before the presenter call, so the activity already holds the new parent id
            // when the second level is requested.
            currentSelectPosition = getPosition();
            notifyDataSetChanged();
            ((DataDownloadActivity) mContext).pFolderId = downloadDataFolder1.get(getPosition()).getId();
            ((DataDownloadActivity)mContext).presenter.getDataFolder2(downloadDataFolder1.get(getPosition()).getId(), 7);
        }
    }
}
