/*
 * Supplies the rows of a list of course points (kpoints) during playback, and reuses row views
 * through a holder kept in each view's tag. The row whose index equals currentPlayItemPosition is
 * drawn in blue with a fixed "playing" label. Every other row is grey if its bean reports it was
 * played, or dark if not, and shows the bean's progress text. The caller moves the highlight with
 * setCurrentPlayItemPosition and then refreshes the list. updateCourseKpointPlayTime writes the
 * play position and total length into the same bean objects that getView reads.
 */
package cn.drabevio.daxue.adapter.course.play;

import android.content.Context;
import android.text.TextUtils;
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
 * 点播列表
 *
 */
public class CourseKpointAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseDetailBean.CourseKpointBean> courseKpoints;
    /**
     * Index of the row drawn as playing, compared against each position in getView; a value
     * outside 0..size-1 highlights no row.
     */
    private int currentPlayItemPosition;

    public CourseKpointAdapter(Context mContext, List<CourseDetailBean.CourseKpointBean> courseKpoints, int currentPlayItemPosition) {
        this.mContext = mContext;
        this.courseKpoints = courseKpoints;
        this.currentPlayItemPosition = currentPlayItemPosition;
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
        ViewHolder holder = null;
        // convertView is null only when the list has no recycled row to offer, so the holder is
        // built and looked up just once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_kpoint, null);
            holder.tv_course_kpoint_name = (TextView) convertView.findViewById(R.id.tv_course_kpoint_name);
            holder.tv_course_kpoint_study_pregress = (TextView) convertView.findViewById(R.id.tv_course_kpoint_study_pregress);
            holder.iv_course_kpoint_word = (ImageView) convertView.findViewById(R.id.iv_course_kpoint_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the text color, background and icon, because a recycled row may still
        // carry the style of the row it showed before.
        if (currentPlayItemPosition == position) {
            holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.basic_blue));
            holder.tv_course_kpoint_study_pregress.setBackgroundResource(R.drawable.bg_course_kpoint_blue);
            holder.tv_course_kpoint_study_pregress.setText("播放中");
            holder.iv_course_kpoint_word.setImageResource(R.drawable.course_word_blue);
        } else {
            if (courseKpoints.get(position).isKpointPlayed()) {
                holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.color_99));
                holder.tv_course_kpoint_study_pregress.setBackgroundResource(R.drawable.bg_course_kpoint_gray);
                holder.iv_course_kpoint_word.setImageResource(R.drawable.course_word_gray);
            } else {
                holder.tv_course_kpoint_name.setTextColor(mContext.getResources().getColor(R.color.color_2D2D2D));
                holder.tv_course_kpoint_study_pregress.setBackgroundResource(R.drawable.bg_course_kpoint_blue);
                holder.iv_course_kpoint_word.setImageResource(R.drawable.course_word_black);
            }
            holder.tv_course_kpoint_study_pregress.setText(courseKpoints.get(position).getKpointProgress());
        }
        holder.tv_course_kpoint_name.setText(courseKpoints.get(position).getTitle());
        // A new listener is attached on every bind so that the captured position matches the row
        // now shown. The cast needs mContext to be a BaseActivity, or the tap throws.
        holder.iv_course_kpoint_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).go(CourseChapterWordActivity.class, "kpointId", String.valueOf(courseKpoints.get(position).getId()));
            }
        });
        return convertView;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for visible rows to
     * restyle.
     */
    public void setCurrentPlayItemPosition(int currentPlayItemPosition) {
        this.currentPlayItemPosition = currentPlayItemPosition;
    }

    /**
     * Acts only when kpointId matches the id of the item at position, so a callback meant for
     * another point changes nothing. Both times are divided by 1000 with truncation, so 95500
     * becomes 95. The stored maximum only grows: with 60 stored, 95 replaces it and also updates
     * the total, while 40 leaves both fields alone. The list is not refreshed here.
     */
    public void updateCourseKpointPlayTime(int position, int duration, int totalDuration, String kpointId) {
        if (TextUtils.equals(kpointId, String.valueOf(courseKpoints.get(position).getId()))) {
            int current = duration / 1000;
            if (current >= courseKpoints.get(position).getPlay_progress_max()) {
                courseKpoints.get(position).setPlay_progress_max(current);
                courseKpoints.get(position).setKpoint_duration_time(totalDuration / 1000);
            }
        }
    }

    private class ViewHolder {
        public TextView tv_course_kpoint_name;
        public TextView tv_course_kpoint_study_pregress;
        public ImageView iv_course_kpoint_word;
    }
}
