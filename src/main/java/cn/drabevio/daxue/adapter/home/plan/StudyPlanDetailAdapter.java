/*
 * Lists the courses of a study plan. Each row shows a logo, a video-or-audio type icon, the title,
 * a short description, the teacher, the total duration and an optional teacher-prefix line.
 * getView recycles rows through a ViewHolder kept in the view tag and loads the logo through
 * GlideUtil.loadCourseLogo. Because rows are reused, every bind sets the type icon and sets the
 * prefix block to visible or gone, so nothing from a previous course remains.
 */
package cn.drabevio.daxue.adapter.home.plan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.ClassifyDetailBean;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 学习计划详情中的课程列表
 */
public class StudyPlanDetailAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to fetch the type-icon drawables.
     */
    private Context mContext;
    private final List<ClassifyDetailBean.RecordsBean> courseList;

    public StudyPlanDetailAdapter(Context mContext, List<ClassifyDetailBean.RecordsBean> courseList) {
        this.mContext = mContext;
        this.courseList = courseList;
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, so callers must cast the result to ClassifyDetailBean.RecordsBean.
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent drops the root layout_ attributes of item_classify_detail.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_detail, null);
            holder.iv_classify_course_logo = (ImageView) convertView.findViewById(R.id.iv_classify_course_logo);
            holder.tv_classify_course_name = (TextView) convertView.findViewById(R.id.tv_classify_course_name);
            holder.tv_classify_course_desc = (TextView) convertView.findViewById(R.id.tv_classify_course_desc);
            holder.tv_classify_course_teacher = (TextView) convertView.findViewById(R.id.tv_classify_course_teacher);
            holder.iv_classify_course_type = (ImageView) convertView.findViewById(R.id.iv_classify_course_type);
            holder.tv_classify_course_duration = (TextView) convertView.findViewById(R.id.tv_classify_course_duration);
            holder.tv_classify_course_teacher_desc = (TextView) convertView.findViewById(R.id.tv_classify_course_teacher_desc);
            holder.ll_classify_course_teacher_desc = (LinearLayout) convertView.findViewById(R.id.ll_classify_course_teacher_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A courseType of 1 picks the video icon, and every other value, such as 0 or 2, picks the
        // audio icon. The drawable is set as the view's background, not its image source.
        holder.iv_classify_course_type.setBackground(mContext.getResources().getDrawable(
                courseList.get(position).getCourseType() == 1 ? R.drawable.course_type_video
                        : R.drawable.course_type_audio)); // 图标
        holder.tv_classify_course_name.setText(courseList.get(position).getCourseTitle()); // 课程名称
        holder.tv_classify_course_desc.setText(courseList.get(position).getCourseSimpleDesc()); // 简介
        holder.tv_classify_course_teacher.setText(courseList.get(position).getTeacherName()); // 老师
        // getSumDurationStr already returns display text, so it is shown unchanged.
        holder.tv_classify_course_duration.setText(courseList.get(position).getSumDurationStr());
        GlideUtil.loadCourseLogo(holder.iv_classify_course_logo, courseList.get(position).getShareImageUrl(), true); // 课程logo
        // A null or empty prefix hides the whole prefix layout with GONE, so no blank line is
        // left. Otherwise the text is set and the layout is shown. The else branch must stay,
        // since a recycled row may still be showing another course's prefix.
        if (courseList.get(position).getTeacherNamePrefix() != null && !TextUtils.isEmpty(courseList.get(position).getTeacherNamePrefix())) {
            holder.tv_classify_course_teacher_desc.setText(courseList.get(position).getTeacherNamePrefix());
            holder.ll_classify_course_teacher_desc.setVisibility(View.VISIBLE);
        } else {
            holder.ll_classify_course_teacher_desc.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views once they are found, so a recycled row is rebound without
     * looking them up again.
     */
    private class ViewHolder {
        public ImageView iv_classify_course_logo;
        public TextView tv_classify_course_name;
        public TextView tv_classify_course_desc;
        public TextView tv_classify_course_teacher;
        public ImageView iv_classify_course_type;
        public TextView tv_classify_course_duration;
        public TextView tv_classify_course_teacher_desc;
        LinearLayout ll_classify_course_teacher_desc;
    }
}
