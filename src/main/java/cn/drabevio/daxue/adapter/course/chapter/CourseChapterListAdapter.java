/*
 * List adapter for a course's chapter points. It colors each title by playback state and grays the
 * progress badge and word icon once a point has been played. It also opens the word page for a
 * point when its icon is tapped. The highlighted row comes from currentPlayItemPosition, which is
 * passed in at construction and changed through setCurrentPlayItemPosition.
 */
package cn.drabevio.daxue.adapter.course.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.modules.study.word.CourseChapterWordActivity;

import java.util.List;

/**
 * 描述：课程章节页面数据适配器
 */
public class CourseChapterListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<CourseDetailBean.CourseKpointBean> courseKpoints;
    /**
     * Position of the row being played; -1 matches no row, because list positions start at 0.
     */
    private int currentPlayItemPosition = -1;

    public CourseChapterListAdapter(Context context, List<CourseDetailBean.CourseKpointBean> courseKpoints,int currentPlayItemPosition) {
        mContext = context;
        this.courseKpoints = courseKpoints;
        this.currentPlayItemPosition=currentPlayItemPosition;

    }


    @Override
    public int getCount() {
        return courseKpoints.size();
    }

    @Override
    public Object getItem(int position) {
        return courseKpoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View resultView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_kpoint, null);
            holder = new ViewHolder();
            holder.tv_course_kpoint_name = convertView.findViewById(R.id.tv_course_kpoint_name);
            holder.tv_course_kpoint_study_pregress = convertView.findViewById(R.id.tv_course_kpoint_study_pregress);
            holder.iv_course_kpoint_word = convertView.findViewById(R.id.iv_course_kpoint_word);
            convertView.setTag(holder);

            resultView = convertView;
        } else {
            resultView = convertView;

            holder = ((ViewHolder) convertView.getTag());
        }

        //刷新正在播放的视频条目
        if(currentPlayItemPosition==position){
            // The playing row's blue title takes priority over the played state. Example: if row 2
            // is playing and already played, its title is blue while its badge still turns gray
            // below.
            holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.edit_blue));
        }else{
            // Rows that are not playing show a gray title once played and the normal text color
            // otherwise.
            if(courseKpoints.get(position).isKpointPlayed()){
                holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.color_99));
            }else{
                holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.text));
            }
        }

        // Badge and icon depend only on the played flag, not on which row is playing.
        if (courseKpoints.get(position).isKpointPlayed()) {
            holder.tv_course_kpoint_study_pregress.setBackgroundResource(R.drawable.bg_course_kpoint_gray);
            holder.iv_course_kpoint_word.setImageResource(R.drawable.course_word_gray);
        } else {
            holder.tv_course_kpoint_study_pregress.setBackgroundResource(R.drawable.bg_course_kpoint_blue);
            holder.iv_course_kpoint_word.setImageResource(R.drawable.course_word_blue);
        }
        holder.tv_course_kpoint_name.setText(courseKpoints.get(position).getTitle());
        holder.tv_course_kpoint_study_pregress.setText(courseKpoints.get(position).getKpointProgress());

        // The listener is set again on each bind so that a recycled view captures the current
        // position. The context must be a BaseActivity, or the cast fails when the icon is tapped.
        holder.iv_course_kpoint_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).go(CourseChapterWordActivity.class, "kpointId", String.valueOf(courseKpoints.get(position).getKpoint_id()));
            }
        });

        return resultView;
    }

     private class ViewHolder {
        public TextView tv_course_kpoint_name;
        public TextView tv_course_kpoint_study_pregress;
        public ImageView iv_course_kpoint_word;
    }


    /**
     * Only stores the new position and does not call notifyDataSetChanged, so the highlight
     * changes when rows are next bound.
     */
    public void setCurrentPlayItemPosition(int currentPlayItemPosition) {
        this.currentPlayItemPosition = currentPlayItemPosition;
    }
}
