/*
 * Lists the lesson points of one course for a ListView, each row showing the point's title, its
 * creation time converted by DateUtil, and an audio or video badge. A hidden section in each row
 * is shown only when the flag passed in is 1. Rows are reused through convertView, with the holder
 * kept in the view tag.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.utils.DateUtil;

import java.util.List;

public class SchoolerSermonAdapter extends BaseAdapter {

    private Context mContext;
    private CourseDetailBean courseEntity;
    /**
     * Read from the course once in the constructor; getCount and getView index into this list.
     */
    private List<CourseDetailBean.CourseKpointBean> updateKpointLists;
    /**
     * Only the value 1 shows the hidden section in every row; any other value hides it.
     */
    private int isSchoolMaster;
    private LayoutInflater inflater;

    public SchoolerSermonAdapter(Context mContext, CourseDetailBean entity, int isSchooler) {
        this.mContext = mContext;
        this.courseEntity = entity;
        this.updateKpointLists = entity.getCourseKpoints();
        this.isSchoolMaster = isSchooler;

        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return updateKpointLists.size();
    }

    @Override
    public Object getItem(int position) {
        return updateKpointLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View mView = null;

        // A new row is inflated and tagged only when there is no recycled view; otherwise the
        // holder is taken back from the tag.
        if (convertView == null) {

            mView = inflater.inflate(R.layout.item_daily_sermon_kopint, null);
            holder = new ViewHolder();


            holder.tv_daily_sermon_kpoint_name = (TextView) mView.findViewById(R.id.tv_sermon_speaking_art_title);
            holder.tv_daily_sermon_kpoint_scan = (TextView) mView.findViewById(R.id.tv_daily_sermon_kpoint_scan);
            holder.iv_sermon_kpoint_type = (ImageView) mView.findViewById(R.id.iv_sermon_kpoint_type);
            holder.ll_item = (LinearLayout) mView.findViewById(R.id.ll_item);
            holder.ll_hidden = (LinearLayout) mView.findViewById(R.id.ll_hidden);
            holder.ll_item_content = (LinearLayout) mView.findViewById(R.id.ll_item_content);

            mView.setTag(holder);
        } else {
            mView = convertView;
            holder = (ViewHolder) mView.getTag();
        }

        // Set on every call, because a recycled row keeps whatever visibility it had before.
        if (isSchoolMaster == 1) {
            holder.ll_hidden.setVisibility(View.VISIBLE);
        } else {
            holder.ll_hidden.setVisibility(View.GONE);
        }

        holder.tv_daily_sermon_kpoint_name.setText(updateKpointLists.get(position).getTitle());
        holder.tv_daily_sermon_kpoint_scan.setText(DateUtil.allDate2Date(updateKpointLists.get(position).getCreate_time()));
        // Point type 3 gets the audio badge; every other type gets the video badge.
        holder.iv_sermon_kpoint_type.setBackground(mContext.getResources().getDrawable(updateKpointLists.get(position).getType() == 3 ?
                R.drawable.sermon_course_type_audio : R.drawable.sermon_course_type_video));

        return mView;
    }

    /**
     * Caches the row's views; three of them are looked up but not set by getView.
     */
    public class ViewHolder {

        public TextView tv_daily_sermon_kpoint_name;
        public TextView tv_daily_sermon_kpoint_scan;
        public ImageView iv_sermon_kpoint_type;

        public LinearLayout ll_item;
        public LinearLayout ll_hidden;
        public LinearLayout ll_item_content;

    }
}
