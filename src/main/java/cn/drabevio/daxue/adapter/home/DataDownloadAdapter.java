/*
 * Lists downloadable files with a title, size, type icon and status icon. The status icon comes
 * from two checks per row: whether RecordSQLiteOpenHelper holds a download record for the item,
 * and whether the file at that record's path exists on disk. The list is held by reference, and
 * setDataList leaves the redraw to the caller.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.DataDownloadBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.utils.FileUtil;

import java.util.ArrayList;

public class DataDownloadAdapter extends BaseAdapter {

    private        Context                       mContext;
    private        ArrayList<DataDownloadBean.RecordsBean> dataList;

    public DataDownloadAdapter(Context mContext, ArrayList<DataDownloadBean.RecordsBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    /**
     * No redraw; call notifyDataSetChanged after replacing the list.
     */
    public void setDataList(ArrayList<DataDownloadBean.RecordsBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DataDownloadBean.RecordsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is built only for a newly inflated row; recycled rows reuse the one stored in
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data_download, null);
            holder.tv_data_download_title = (TextView) convertView.findViewById(R.id.tv_data_download_title);
            holder.tv_data_download_size = (TextView) convertView.findViewById(R.id.tv_data_download_size);
            holder.iv_data_download_type = (ImageView) convertView.findViewById(R.id.iv_data_download_type);
            holder.iv_data_status = (ImageView) convertView.findViewById(R.id.iv_data_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_data_download_title.setText(dataList.get(position).getTitle());
        // The bean picks its own type drawable, using the context to reach resources.
        holder.iv_data_download_type.setBackground(dataList.get(position).getTypeResources(mContext));
        // Yields the stored record matching this item, or null when none exists; the stored
        // record, not the list item, supplies the file path.
        DataDownloadBean.RecordsBean dataDownloadInfoEntity = RecordSQLiteOpenHelper.getInstance().dataDownloadInfoIsExists(dataList.get(position));
        // Both checks must pass for the finished icon, so a record whose file is gone from disk,
        // or no record at all, shows the start icon.
        if (dataDownloadInfoEntity != null && FileUtil.dataeExists(dataDownloadInfoEntity.getFilePath())) {
            // Both branches set the background so a recycled row never keeps the previous item's
            // status icon.
            holder.iv_data_status.setBackground(mContext.getResources().getDrawable(R.drawable.data_download_complish));
        }else{
            holder.iv_data_status.setBackground(mContext.getResources().getDrawable(R.drawable.data_download_start));
        }
        // The size text is preformatted by the bean.
        holder.tv_data_download_size.setText(dataList.get(position).getFileSizeStr());
        return convertView;
    }

    private class ViewHolder {
        public TextView  tv_data_download_title;
        public TextView  tv_data_download_size;
        public ImageView iv_data_download_type;
        public ImageView iv_data_status;
    }
}
