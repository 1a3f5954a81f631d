/*
 * Shows the list of cached data records in a ListView-style list, where each row appears either as
 * an in-progress download or as a finished file, and an edit mode adds a selection box to every
 * row. Selection is stored in each record bean's own flag, not in the adapter. That flag is set by
 * the row's selection box or by setSelectAllDownloadedList, and deleteSelectedDownloadedData reads
 * it. Deleting a record first sends a cancel request to DownloadDataService for its source URL,
 * then deletes its row through RecordSQLiteOpenHelper, and only then removes it from the list.
 * Share taps go to the listener set through setClickListener, which is called without a null
 * check, so it must be set before any share icon is tapped.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;

/**
 * 缓存资料的适配器
 */
public class DataDownloadedListAdapter extends BaseAdapter {

    /**
     * When true, every row shows its selection box. setShowEditDownloadSelect changes it and
     * redraws at once, while the constructor takes it as its starting value.
     */
    private boolean showEditDownloadSelect;//记录点击下载编辑按钮 右上角进行切换，改变状态  true 显示可选。反之false
    /**
     * The caller's list is kept by reference, so deletions here also remove items from the list
     * the caller holds.
     */
    private ArrayList<DataDownloadBean.RecordsBean> dataList;
    private Context mContext;
    private OnDownloadDataShareClickListener clickListener;
    public DataDownloadedListAdapter(Context mContext, ArrayList<DataDownloadBean.RecordsBean> dataList,
                                     boolean isDelete) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.showEditDownloadSelect = isDelete;

    }
    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
     * view afterwards.
     */
    public void setDataList(ArrayList<DataDownloadBean.RecordsBean> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<DataDownloadBean.RecordsBean> getDataList() {
        return dataList;
    }

    public void setShowEditDownloadSelect(boolean showEditDownloadSelect) {
        this.showEditDownloadSelect = showEditDownloadSelect;
        notifyDataSetChanged();
    }

    public void setClickListener(OnDownloadDataShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets the flag on every record and then redraws, so all boxes show as checked while edit mode
     * is on.
     */
    public void setSelectAllDownloadedList(){
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * 递归 检测选中删除，每次从头检测，直到没有选中的项，结束递归
     */
    public void deleteSelectedDownloadedData(){
        // Each call stops at the first selected item, removes it and restarts from index 0 through
        // recursion, because a removal shifts later indices. For example, with items 1 and 3
        // selected, the first call removes index 1 and the next call finds the old item 3 at index
        // 2. Recursion is as deep as the number of selected items and ends when a full scan finds
        // none.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect()){
                // The bean is still needed here for its URL and for the database delete, so the
                // cancel and the delete must come before dataList.remove.
                mContext.startService(new Intent(mContext, DownloadDataService.class).putExtra("INTENT_DOWNLOAD_TYPE","INTENT_DOWNLOAD_TYPE_CANCLE").putExtra("INTENT_DOWNLOAD_URL",dataList.get(i).getSourceUrl()));
                RecordSQLiteOpenHelper.getInstance().deleteDownloadedInfo(dataList.get(i));
                dataList.remove(i);
                notifyDataSetChanged();
                deleteSelectedDownloadedData();
                return;
            }
        }

    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DataDownloadBean.RecordsBean getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // The holder is kept as the view's tag, so a recycled view skips the findViewById lookups.
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_data_downloaded_list, null);
            //下载中界面控件
            holder.rl_data_download_ing = (RelativeLayout) view.findViewById(R.id.rl_data_download_ing);
            holder.rl_data_file_type = (RelativeLayout) view.findViewById(R.id.rl_data_file_type);
            holder.tv_data_download_ing_title = (TextView) view.findViewById(R.id.tv_data_download_ing_title);
            holder.tv_data_download_ing_speed = (TextView) view.findViewById(R.id.tv_data_download_ing_speed);
            holder.iv_data_file_downloading = (ImageView) view.findViewById(R.id.iv_data_file_downloading);
            //已下载界面控件
            holder.rl_data_download_ed = (RelativeLayout) view.findViewById(R.id.rl_data_download_ed);
            holder.tv_data_download_ed_title = (TextView) view.findViewById(R.id.tv_data_download_ed_title);
            holder.tv_data_download_ed_size = (TextView) view.findViewById(R.id.tv_data_download_ed_size);
            holder.iv_data_downloaded_share = (ImageView) view.findViewById(R.id.iv_data_downloaded_share);
            holder.iv_data_downloaded_select = (ImageView) view.findViewById(R.id.iv_data_downloaded_select);


            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        LogUtil.e(dataList.get(position).getTitle()+"----->"+dataList.get(position).getDownloadStatus());
        // Status 2 means finished and shows the completed panel, and any other value shows the
        // in-progress panel and icon. Both branches set all three views, because a recycled row
        // may still carry the other state.
        if (dataList.get(position).getDownloadStatus() == 2){//2为下载完毕
            holder.rl_data_download_ing.setVisibility(View.GONE);
            holder.rl_data_download_ed.setVisibility(View.VISIBLE);
            holder.iv_data_file_downloading.setVisibility(View.GONE);

        }else {
            holder.rl_data_download_ing.setVisibility(View.VISIBLE);
            holder.rl_data_download_ed.setVisibility(View.GONE);
            holder.iv_data_file_downloading.setVisibility(View.VISIBLE);

        }
        // Both titles are set whatever the status is, so the row stays correct when the visible
        // panel changes.
        holder.tv_data_download_ing_title.setText(dataList.get(position).getTitle());
        holder.tv_data_download_ed_title.setText(dataList.get(position).getTitle());
        holder.rl_data_file_type.setBackground(dataList.get(position).getTypeResources(mContext));
        holder.tv_data_download_ed_size.setText(dataList.get(position).getFileSizeStr());
        // A fresh listener is attached on every bind, so the captured position matches the record
        // the recycled row now shows.
        holder.iv_data_downloaded_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDataShareClick(v,position);
            }
        });
        if (showEditDownloadSelect){
            holder.iv_data_downloaded_select.setVisibility(View.VISIBLE);
            // downloaded_list_select_l is shown for a selected record and downloaded_list_select_h
            // for an unselected one.
            holder.iv_data_downloaded_select.setImageDrawable(dataList.get(position).isSelect() ? mContext.getResources().getDrawable(R.drawable.downloaded_list_select_l) : mContext.getResources().getDrawable(R.drawable.downloaded_list_select_h));
            holder.iv_data_downloaded_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling the bean, not the view, keeps the choice across recycling and makes
                    // it visible to deleteSelectedDownloadedData.
                    dataList.get(position).switchSelect();
                    notifyDataSetChanged();
                }
            });
        }else {
            // Only the box is hidden. Its click listener from an earlier bind stays attached but
            // cannot be reached while the box is GONE.
            holder.iv_data_downloaded_select.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the widgets of both panels. Which panel is visible is decided again on every getView.
     */
    private class ViewHolder{
        RelativeLayout rl_data_download_ing;//下载中的盒子
        RelativeLayout rl_data_file_type;//文件类型背景
        public TextView tv_data_download_ing_title;//下载中 标题
        public TextView tv_data_download_ing_speed;//下载中 速度
        ImageView iv_data_file_downloading;//下载中 下载
        RelativeLayout rl_data_download_ed;//下载完成时的盒子
        public TextView tv_data_download_ed_title;//下载完成 标题
        public TextView tv_data_download_ed_size;//下载完成 文件大小
        ImageView iv_data_downloaded_share;//下载完成 分享
        ImageView iv_data_downloaded_select;//编辑状态下，选择框

    }

    /**
     * Receives the tapped share icon and the position of its row.
     */
    public interface OnDownloadDataShareClickListener{
         void onDataShareClick(View view,int position);
    }

}
