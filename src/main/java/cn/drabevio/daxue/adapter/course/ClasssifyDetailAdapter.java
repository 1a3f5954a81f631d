/*
 * List adapter that shows one row for each course record in a category: a cover image, a title, a
 * short description, the teacher, the total duration, a video or audio badge, and an optional
 * teacher prefix line. Rows reuse recycled views through a ViewHolder kept in the view tag.
 * setNewCourses swaps in a new list and triggers a redraw.
 */
package cn.drabevio.daxue.adapter.course;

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
 * 描述：分类详情适配器
 */
public class ClasssifyDetailAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ClassifyDetailBean.RecordsBean> courseList;


    /**
     * The list reference is stored as given, and getCount, getItem and getView all read it, so it
     * must not be null.
     */
    public ClasssifyDetailAdapter(Context context, List<ClassifyDetailBean.RecordsBean> courseList) {
        mContext = context;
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
        // The row id is simply the position, so ids do not follow a record if the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View resultView;
        // A new row is inflated and its child views are looked up once; on reuse the holder stored
        // in the tag is read back, so no findViewById calls repeat.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters of the item root are not
            // applied from the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classify_detail, null);
            holder.iv_classify_course_logo =  convertView.findViewById(R.id.iv_classify_course_logo);
            holder.tv_classify_course_name =  convertView.findViewById(R.id.tv_classify_course_name);
            holder.tv_classify_course_desc =  convertView.findViewById(R.id.tv_classify_course_desc);
            holder.tv_classify_course_teacher =  convertView.findViewById(R.id.tv_classify_course_teacher);
            holder.iv_classify_course_type =  convertView.findViewById(R.id.iv_classify_course_type);
            holder.tv_classify_course_duration =  convertView.findViewById(R.id.tv_classify_course_duration);
            holder.tv_classify_course_teacher_desc=convertView.findViewById(R.id.tv_classify_course_teacher_desc);
            holder.ll_classify_course_teacher_desc=convertView.findViewById(R.id.ll_classify_course_teacher_desc);
            convertView.setTag(holder);
            resultView = convertView;

        } else {
            // Every field below is set again on each bind, because a recycled view still shows the
            // previous row's values.
            holder =  ((ViewHolder) convertView.getTag());
            resultView = convertView;
    }
        // 课程类型 1 为视频，其余为音频
        holder.iv_classify_course_type.setBackground(mContext.getResources().getDrawable(courseList.get(position).getCourseType() == 1 ? R.drawable.course_type_video : R.drawable.course_type_audio));
        holder.tv_classify_course_name.setText(courseList.get(position).getCourseTitle());
        holder.tv_classify_course_desc.setText(courseList.get(position).getCourseSimpleDesc());
        holder.tv_classify_course_teacher.setText(courseList.get(position).getTeacherName());
        holder.tv_classify_course_duration.setText(courseList.get(position).getSumDurationStr());

        GlideUtil.loadCourseLogo(holder.iv_classify_course_logo, courseList.get(position).getCoverImageUrl(), true);
        // The prefix row is shown only when the prefix is non-null and non-empty. Example: "" or
        // null hides it, and any other text shows it.
        if(courseList.get(position).getTeacherNamePrefix()!=null &&!TextUtils.isEmpty(courseList.get(position).getTeacherNamePrefix())){
            holder.tv_classify_course_teacher_desc.setText(courseList.get(position).getTeacherNamePrefix());
            holder.ll_classify_course_teacher_desc.setVisibility(View.VISIBLE);
        }else{
            // The else branch is needed because a reused view may still have the row visible from
            // an earlier record.
            holder.ll_classify_course_teacher_desc.setVisibility(View.GONE);
        }

        return resultView;
    }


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


    /**
     * 更新数据
     *
     * @param courseList
     */
    public void setNewCourses(List<ClassifyDetailBean.RecordsBean> courseList) {
        // The list is replaced rather than copied, and notifyDataSetChanged makes the ListView
        // call getView again for the visible rows.
        this.courseList = courseList;
        notifyDataSetChanged();
    }
}
