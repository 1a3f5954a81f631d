/*
 * Binds a list of downloaded chapters (CourseKpointBean) to rows with an in-progress or finished
 * panel and, in edit mode, a selection icon. Selection lives on each bean in the list shared with
 * the caller. Select-all and each row's icon set it, and deleteSelectedDownloadedData consumes it.
 * Deleting a chapter removes its database record, asks DownloadDataService to cancel its video or
 * audio URL, and removes it from the list.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseDetailBean.CourseKpointBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.utils.LogUtil;

import java.util.ArrayList;

public class CourseKpointDownloadedListAdapter extends BaseAdapter {

    private        Context mContext;
    /**
     * Held by reference, so removals during deletion also change the caller's list.
     */
    private        ArrayList<CourseKpointBean> dataList;
    /**
     * Controls whether getView shows the selection icon and attaches its toggle.
     */
    private boolean showEditDownloadSelect;

    public CourseKpointDownloadedListAdapter(Context mContext, ArrayList<CourseKpointBean> dataList, boolean showEditDownloadSelect) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.showEditDownloadSelect = showEditDownloadSelect;
    }
    
    /**
     * No redraw here; callers must call notifyDataSetChanged after replacing the list.
     */
    public void setDataList(ArrayList<CourseKpointBean> dataList) {
        this.dataList = dataList;
    }
    
    public ArrayList<CourseKpointBean> getDataList() {
        return this.dataList;
    }

    /**
     * Redraws so every visible row shows or hides its selection icon at once.
     */
    public void setShowEditDownloadSelect(boolean showEditDownloadSelect) {
        this.showEditDownloadSelect = showEditDownloadSelect;
        notifyDataSetChanged();
    }
    
    /**
     * 设置全选
     */
    public void setSelectAllDownloadedList() {
        for (int i = 0; i < this.dataList.size(); i++) {
            this.dataList.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 删除下载的缓存
     */
    public void deleteSelectedDownloadedData() {
        // Removes the first selected chapter, redraws, then recurses so the scan restarts at 0 on
        // the shortened list. The return stops this loop from reading indexes shifted by the
        // removal. Depth grows with the number of selected chapters, and no selection means no
        // work.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect()) {
                // The database record is deleted before the cancel intent is sent; the URL is
                // still read from the bean in the list, so the order does not affect it.
                RecordSQLiteOpenHelper.getInstance().deleteKpointDownloadedInfo(dataList.get(i));
                // Type 1 cancels by video URL; every other type by audio URL.
                if (dataList.get(i).getType() == 1) {
                    mContext.startService(new Intent(mContext, DownloadDataService.class)
                            .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_CANCLE")
                            .putExtra("INTENT_DOWNLOAD_URL", dataList.get(i).getVideo_url()));
                } else {
                    mContext.startService(new Intent(mContext, DownloadDataService.class)
                            .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_CANCLE")
                            .putExtra("INTENT_DOWNLOAD_URL", dataList.get(i).getAudio_url()));
                }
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
    public CourseKpointBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when earlier chapters are deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // One holder per inflated row; recycled rows reuse it, which is why both panels'
        // visibility is set on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kpoint_downloaded_list, null);
            holder.rl_kpoint_download_ing = (RelativeLayout) convertView.findViewById(R.id.rl_kpoint_download_ing);
            holder.tv_kpoint_download_ing_wait = (TextView) convertView.findViewById(R.id.tv_kpoint_download_ing_wait);
            holder.tv_kpoint_download_ing_speed = (TextView) convertView.findViewById(R.id.tv_kpoint_download_ing_speed);
            holder.tv_kpoint_download_ing_title = (TextView) convertView.findViewById(R.id.tv_kpoint_download_ing_title);
            holder.rl_kpoint_download_ed = (RelativeLayout) convertView.findViewById(R.id.rl_kpoint_download_ed);
            holder.tv_kpoint_downloaded_size = (TextView) convertView.findViewById(R.id.tv_kpoint_downloaded_size);
            holder.tv_kpoint_download_ed_title = (TextView) convertView.findViewById(R.id.tv_kpoint_download_ed_title);
            holder.tv_kpoint_download_ed_kpoint = (TextView) convertView.findViewById(R.id.tv_kpoint_download_ed_kpoint);
            holder.iv_kpoint_downloaded_select = (ImageView) convertView.findViewById(R.id.iv_kpoint_downloaded_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Logs every bind at error level with the title and download status, e.g. a title followed
        // by ----->2.
        LogUtil.e(dataList.get(position).getTitle()+"----->"+dataList.get(position).getDownloadStatus());
        // Only status 2 shows the finished panel; every other value shows the in-progress panel.
        if (dataList.get(position).getDownloadStatus() == 2) {
            holder.rl_kpoint_download_ing.setVisibility(View.GONE);
            holder.rl_kpoint_download_ed.setVisibility(View.VISIBLE);
        } else {
            holder.rl_kpoint_download_ing.setVisibility(View.VISIBLE);
            holder.rl_kpoint_download_ed.setVisibility(View.GONE);
        }
        holder.tv_kpoint_download_ing_title.setText(
                dataList.get(position).getTitle()
                );
        holder.tv_kpoint_download_ed_title.setText(dataList.get(position).getTitle());
        // The finished panel's second line is the play-status text the database returns for this
        // chapter's id, fetched on every bind.
        holder.tv_kpoint_download_ed_kpoint.setText(RecordSQLiteOpenHelper.getInstance().getCourseKpointPlayStatus(String.valueOf(dataList.get(position).getId())));
        holder.tv_kpoint_downloaded_size.setText(dataList.get(position).getFileSizeStr());
        if (showEditDownloadSelect) {
            holder.iv_kpoint_downloaded_select.setVisibility(View.VISIBLE);
            // The _l drawable marks a selected chapter, the _h drawable an unselected one.
            Drawable drawable = dataList.get(position).isSelect() ? mContext.getResources().getDrawable(R.drawable.downloaded_list_select_l) : mContext.getResources().getDrawable(R.drawable.downloaded_list_select_h);
            holder.iv_kpoint_downloaded_select.setImageDrawable(drawable);
            // Rebound each time so a recycled icon toggles the chapter at the current position.
            holder.iv_kpoint_downloaded_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataList.get(position).switchSelect();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.iv_kpoint_downloaded_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The wait and speed text views are found once per row but not written in getView.
     */
    private class ViewHolder {
        RelativeLayout rl_kpoint_download_ing;
        public TextView tv_kpoint_download_ing_wait;
        public TextView tv_kpoint_download_ing_speed;
        public TextView tv_kpoint_download_ing_title;
        RelativeLayout rl_kpoint_download_ed;
        public TextView tv_kpoint_downloaded_size;
        public TextView tv_kpoint_download_ed_title;
        public TextView tv_kpoint_download_ed_kpoint;
        ImageView iv_kpoint_downloaded_select;
    }
}
