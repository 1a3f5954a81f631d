/*
 * Shows the second level of download folders as chips, with the chip at currentSelectPosition
 * drawn white on blue and the rest gray. Tapping a chip moves the highlight and resets the hosting
 * DataDownloadActivity's data list. It sets page to 1, clears dataList, stores the parent and own
 * folder ids in l1FolderId and l2FolderId, and then calls presenter.getDataList. The Context must
 * be a DataDownloadActivity, because it is cast on every tap.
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
 * 缓存下载 文件夹二级适配器
 */

public class DownloadDataFolder2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CourseTabBean.RecordsBean> downloadDataFolder1;
    /**
     * Defaults to 0, so the first chip is highlighted after the list is first bound.
     */
    private int currentSelectPosition = 0;
    public DownloadDataFolder2Adapter(Context mContext, List<CourseTabBean.RecordsBean> downloadDataFolder) {
        this.mContext = mContext;
        this.downloadDataFolder1 = downloadDataFolder;
    }

    /**
     * Replaces the list reference without notifying. Pair it with setCurrentSelectPosition and a
     * refresh when a new first-level folder is loaded.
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
            // Under a GridLayoutManager every chip spans one column. Other layout managers are not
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
        return new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_data_folder_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }
    private void bindContant(HolderContant holder, int position) {
        holder.tv_folder_name.setText(downloadDataFolder1.get(position).getClassSimpleName());
        // Each branch sets both the text color and the background, because a recycled holder may
        // still hold the other chip's state.
        if (currentSelectPosition == position){
            holder.tv_folder_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_folder_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_download_folder_blue));
        }else {
            holder.tv_folder_name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.tv_folder_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_download_folder_gray));
        }

    }

    @Override
    public int getItemCount() {
        return downloadDataFolder1.size();
    }

    /**
     * Only stores the index and does not redraw, so the new highlight appears on the next notify
     * or bind.
     */
    public void setCurrentSelectPosition(int currentSelectPosition) {
        this.currentSelectPosition = currentSelectPosition;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView tv_folder_name;
        public HolderContant(View itemView) {
            super(itemView);
            tv_folder_name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            currentSelectPosition = getPosition();
            // The page is reset and dataList cleared before getDataList is called, so results for
            // the new folder start at page 1 and are not appended to the old folder's items.
            // l1FolderId comes from Integer.parseInt on the item's parentId, which throws
            // NumberFormatException if that string is not a plain integer.
            notifyDataSetChanged();
            ((DataDownloadActivity)mContext).page = 1;
            ((DataDownloadActivity)mContext).dataList.clear();
            ((DataDownloadActivity)mContext).l1FolderId = Integer.parseInt(downloadDataFolder1.get(getPosition()).getParentId());
            ((DataDownloadActivity)mContext).l2FolderId = downloadDataFolder1.get(getPosition()).getId();
            ((DataDownloadActivity)mContext).presenter.getDataList();

        }
    }
}
