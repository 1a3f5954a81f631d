/*
 * Binds course search records to rows that show each record's title, and reuses row views through
 * a holder kept in the view's tag. The list is held by reference. The caller changes it and then
 * calls notifyDataSetChanged to refresh the rows.
 */
package cn.drabevio.daxue.adapter.course.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseSearchListBean;

import java.util.List;

/**
 * 搜索结果列表
 *
 */

public class CourseSearchResultAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Not copied; getCount and getView read it directly, so it must be non-null and must only
     * change alongside a refresh.
     */
    private List<CourseSearchListBean.RecordsBean> courseList;

    public CourseSearchResultAdapter(Context mContext, List<CourseSearchListBean.RecordsBean> courseList) {
        this.mContext = mContext;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its holder created only when no recycled view is offered; later
        // binds fetch the holder through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_corporate_training, null);
            holder.iv_corporate_course_logo = (ImageView) convertView.findViewById(R.id.iv_corporate_course_logo);
            holder.tv_corporate_course_name = (TextView) convertView.findViewById(R.id.tv_corporate_course_name);
            holder.tv_corporate_course_desc = (TextView) convertView.findViewById(R.id.tv_corporate_course_desc);
            holder.tv_corporate_course_see = (TextView) convertView.findViewById(R.id.tv_corporate_course_see);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, since a recycled row would otherwise keep the previous record's
        // title.
        holder.tv_corporate_course_name.setText(courseList.get(position).getTitle());
        return convertView;
    }

    /**
     * Caches the child views so findViewById runs once per inflated row rather than on every bind.
     */
    private class ViewHolder {
        public ImageView iv_corporate_course_logo;

        public TextView tv_corporate_course_name;

        public TextView tv_corporate_course_desc;

        public TextView tv_corporate_course_see;
    }
}
