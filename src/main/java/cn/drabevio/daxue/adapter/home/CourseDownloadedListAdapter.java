/*
 * Binds a list of downloaded courses to rows. Each row shows either an in-progress panel or a
 * finished panel, plus a selection icon while edit mode is on. The list is shared with the caller,
 * and selection state lives on each CourseDetailBean, so select-all, each row's icon handler and
 * deletion all read and write the same beans. Deletion looks up every chapter download record of
 * each selected course in RecordSQLiteOpenHelper and asks DownloadDataService to cancel each URL.
 * It then drops the course record and removes the course from the list.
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
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.beans.course.CourseDetailBean.CourseKpointBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.ArrayList;

public class CourseDownloadedListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, load the selection drawables and start the download service for
     * cancellations.
     */
    private        Context                   mContext;
    /**
     * Held by reference, not copied, so removals in deleteSelectedDownloadedData also change the
     * list the caller passed in.
     */
    private        ArrayList<CourseDetailBean> dataList;

    /**
     * When true, getView shows the selection icon and wires its click handler; when false the icon
     * is hidden.
     */
    private boolean showEditDownloadSelect;

    public CourseDownloadedListAdapter(Context mContext, ArrayList<CourseDetailBean> dataList, boolean showEditDownloadSelect) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.showEditDownloadSelect = showEditDownloadSelect;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so after swapping lists for the
     * rows to redraw.
     */
    public void setDataList(ArrayList<CourseDetailBean> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<CourseDetailBean> getDataList() {
        return this.dataList;
    }

    /**
     * Redraws at once so every visible row shows or hides its selection icon.
     */
    public void setShowEditDownloadSelect(boolean showEditDownloadSelect) {
        this.showEditDownloadSelect = showEditDownloadSelect;
        notifyDataSetChanged();
    }

    /**
     * 设置全选
     */
    public void setSelectAllDownloadedList() {
        // Marks every bean selected; clearing a selection only happens through each row's icon
        // toggle.
        for (int i = 0; i < this.dataList.size(); i++) {
            this.dataList.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除下载的缓存
     */
    public void deleteSelectedDownloadedData() {
        // Handles one selected course per call, then recurses and returns, so the scan restarts at
        // index 0 on the shortened list. With three selected courses it runs four passes, and the
        // last finds none and ends. Call depth grows with the number of selected courses; an empty
        // list or no selection does nothing.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect()) {
                CourseDetailBean courseDetailBean = dataList.get(i);
                // The chapter records come from the database by course id, not from the bean, so
                // only chapters recorded there get a cancel request.
                ArrayList<CourseKpointBean> allCourseKpointDownloadInfo = RecordSQLiteOpenHelper.getInstance().getAllCourseKpointDownloadInfo(String.valueOf(courseDetailBean.getId()));
                for (CourseKpointBean courseKpointBean : allCourseKpointDownloadInfo) {
                    // Type 1 cancels by the chapter's video URL; any other type cancels by its
                    // audio URL.
                    if (courseKpointBean.getType() == 1) {
                        mContext.startService(new Intent(mContext, DownloadDataService.class)
                                .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_CANCLE")
                                .putExtra("INTENT_DOWNLOAD_URL", courseKpointBean.getVideo_url()));
                    } else {
                        mContext.startService(new Intent(mContext, DownloadDataService.class)
                                .putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_CANCLE")
                                .putExtra("INTENT_DOWNLOAD_URL", courseKpointBean.getAudio_url()));
                    }
                }
                RecordSQLiteOpenHelper.getInstance().deleteCourseDownloadedInfo(dataList.get(i));
                // Removing at i shifts later items down one index, which is why the method returns
                // straight after the recursive call instead of continuing this loop.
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
    public CourseDetailBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever items before a row are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views cached in a ViewHolder tag only when convertView is
        // null; otherwise the cached holder is reused, so every visibility below is set in both
        // branches to clear what the previous item left.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout's params are not resolved against
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_downloaded_list, null);
            holder.rl_course_download_ing = (RelativeLayout) convertView.findViewById(R.id.rl_course_download_ing);
            holder.tv_course_download_ing_wait = (TextView) convertView.findViewById(R.id.tv_course_download_ing_wait);
            holder.tv_course_download_ing_speed = (TextView) convertView.findViewById(R.id.tv_course_download_ing_speed);
            holder.tv_course_download_ing_title = (TextView) convertView.findViewById(R.id.tv_course_download_ing_title);
            holder.rl_course_download_ed = (RelativeLayout) convertView.findViewById(R.id.rl_course_download_ed);
            holder.tv_course_downloaded_size = (TextView) convertView.findViewById(R.id.tv_course_downloaded_size);
            holder.tv_course_download_ed_title = (TextView) convertView.findViewById(R.id.tv_course_download_ed_title);
            holder.tv_course_download_ed_kpoint = (TextView) convertView.findViewById(R.id.tv_course_download_ed_kpoint);
            holder.iv_course_download_img = (ImageView) convertView.findViewById(R.id.iv_course_download_img);
            holder.iv_course_downloaded_select = (ImageView) convertView.findViewById(R.id.iv_course_downloaded_select);
            holder.iv_course_file_downloading = (ImageView) convertView.findViewById(R.id.iv_course_file_downloading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Queries the database on every bind; true shows the finished panel and cover image, false
        // shows the in-progress panel and downloading icon.
        boolean allKpointDownloaded = RecordSQLiteOpenHelper.getInstance().isAllKpointDownloaded(dataList.get (position).getId());
        if (allKpointDownloaded) {
            holder.rl_course_download_ing.setVisibility(View.GONE);
            holder.rl_course_download_ed.setVisibility(View.VISIBLE);
            holder.iv_course_file_downloading.setVisibility(View.GONE);
            holder.iv_course_download_img.setVisibility(View.VISIBLE);
            
        } else {
            holder.rl_course_download_ing.setVisibility(View.VISIBLE);
            holder.rl_course_download_ed.setVisibility(View.GONE);
            holder.iv_course_file_downloading.setVisibility(View.VISIBLE);
            holder.iv_course_download_img.setVisibility(View.GONE);
        }
        // For a course titled Java with 3 chapters the in-progress title reads Java(3个章节); the
        // finished panel shows the plain title with the count and its own suffix below.
        holder.tv_course_download_ing_title.setText(dataList.get(position).getTitle() + "("+dataList.get(position).getCourseKpointNumber()+"个章节)");
        holder.tv_course_download_ed_title.setText(dataList.get(position).getTitle());

        // The cover is loaded on every bind, even while the image view is hidden for in-progress
        // courses.
        GlideUtil.loadCoursePlayCover(holder.iv_course_download_img, dataList.get(position).getCoursePlayImage());
        holder.tv_course_download_ed_kpoint.setText(dataList.get(position).getCourseKpointNumber() + "个缓存");
        if (showEditDownloadSelect) {
            holder.iv_course_downloaded_select.setVisibility(View.VISIBLE);
            // downloaded_list_select_l marks a selected bean and downloaded_list_select_h an
            // unselected one.
            Drawable drawable = dataList.get(position).isSelect() ? mContext.getResources().getDrawable(R.drawable.downloaded_list_select_l) : mContext.getResources().getDrawable(R.drawable.downloaded_list_select_h);
            holder.iv_course_downloaded_select.setImageDrawable(drawable);
            // A new listener is set on each bind so a recycled icon toggles the bean at its
            // current position rather than the one it was first bound to.
            holder.iv_course_downloaded_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips only this bean's flag; the full redraw then swaps the icon drawable.
                    dataList.get(position).switchSelect();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.iv_course_downloaded_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views, looked up once per inflated row; the wait, speed and size text views
     * are found but never written in getView.
     */
    private class ViewHolder {
        RelativeLayout rl_course_download_ing;
        public TextView tv_course_download_ing_wait;
        public TextView tv_course_download_ing_speed;
        public TextView tv_course_download_ing_title;
        RelativeLayout rl_course_download_ed;
        public TextView tv_course_downloaded_size;
        public TextView tv_course_download_ed_title;
        public TextView tv_course_download_ed_kpoint;
        ImageView iv_course_download_img;
        ImageView iv_course_downloaded_select;
        ImageView iv_course_file_downloading;
    }
}
