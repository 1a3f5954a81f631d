/*
 * Shows recommended course records as cards with cover, title, short description, teacher, a video
 * or audio badge, duration and an optional teacher prefix row. Tapping a card opens
 * CourseVideoPlayActivity with the record's course id as a string extra. setNewCourses swaps in a
 * new list and rebinds everything; binding and clicks both read the current list by position.
 * Under a GridLayoutManager every card takes one span.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.home.HomeRecormmendCourseEntity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class JobCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to look up badge drawables and, on click, cast to BaseActivity to start the play
     * screen.
     */
    private Context mContext;
    /**
     * The caller's list is stored as is; setNewCourses replaces it.
     */
    private List<HomeRecormmendCourseEntity.RecordsBean> jobCourseList;

    public JobCourseAdapter(Context mContext, List<HomeRecormmendCourseEntity.RecordsBean> list) {
        this.mContext = mContext;
        this.jobCourseList = list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Installed only for grid layouts; each card takes one span, so a 2-span grid shows two
        // cards per row.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent for layout params but not attached, because RecyclerView adds
        // the view itself.
        return new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_quarters_course, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }


    }

    /**
     * Every field is set on each bind so that a recycled card shows nothing of the record it held
     * before.
     */
    private void bindContant(HolderContant contant, int position) {

        contant.tv_quarters_course_name.setText(jobCourseList.get(position).getCourseTitle());
        contant.tv_quarters_course_desc.setText(jobCourseList.get(position).getCourseSimpleDesc());
        contant.tv_quarters_course_teacher.setText(jobCourseList.get(position).getTeacherName());
        // courseType 1 gives the video badge; any other value, including 0, gives the audio badge.
        contant.iv_quarters_course_type.setBackground(
                mContext.getResources().getDrawable(jobCourseList.get(position).getCourseType()== 1 ? R.drawable.course_type_video : R.drawable.course_type_audio));
        contant.tv_course_duration_time.setText(jobCourseList.get(position).getDurationTimeStr());

        GlideUtil.loadCourseLogo(contant.iv_quarters_course_img, jobCourseList.get(position).getCoverImageUrl(), true);

        // Both null and empty prefixes hide the row; the else branch is needed because recycled
        // cards may still have the row visible from an earlier record.
        if (jobCourseList.get(position).getTeacherNamePrefix() != null && !TextUtils.isEmpty(jobCourseList.get(position).getTeacherNamePrefix())) {
            contant.tv_quarters_course_teacher_desc.setText(jobCourseList.get(position).getTeacherNamePrefix());
            contant.ll_quarters_course_teacher_desc.setVisibility(View.VISIBLE);
        } else {
            contant.ll_quarters_course_teacher_desc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return jobCourseList.size();
    }

    /**
     * Stores the new list reference and notifies a full data change, so all visible cards rebind.
     */
    public void setNewCourses(List<HomeRecormmendCourseEntity.RecordsBean> newList){
        jobCourseList = newList;
        notifyDataSetChanged();
    }

    /**
     * The id is the position, so it identifies the slot rather than the course.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_quarters_course_img;
        public TextView tv_quarters_course_name;
        public TextView tv_quarters_course_desc;
        public TextView tv_quarters_course_teacher;
        public ImageView iv_quarters_course_type;
        public TextView tv_course_duration_time;
        public TextView tv_quarters_course_teacher_desc;
        /**
         * Wraps the teacher prefix text and is shown or hidden as a unit.
         */
        LinearLayout ll_quarters_course_teacher_desc;

        public HolderContant(View view) {
            super(view);

            iv_quarters_course_img = (ImageView) view.findViewById(R.id.iv_quarters_course_img);
            tv_quarters_course_name = (TextView) view.findViewById(R.id.tv_quarters_course_name);
            tv_quarters_course_desc = (TextView) view.findViewById(R.id.tv_quarters_course_desc);
            tv_quarters_course_teacher = (TextView) view.findViewById(R.id.tv_quarters_course_teacher);
            iv_quarters_course_type = (ImageView) view.findViewById(R.id.iv_quarters_course_type);
            tv_course_duration_time = (TextView) view.findViewById(R.id.tv_course_duration_time);
            tv_quarters_course_teacher_desc = (TextView) view.findViewById(R.id.tv_quarters_course_teacher_desc);
            ll_quarters_course_teacher_desc = (LinearLayout) view.findViewById(R.id.ll_quarters_course_teacher_desc);

            // Registers the holder as the listener for the whole card.
            view.setOnClickListener(this);
        }

        /**
         * The course id is passed as text; for example, course id 305 is sent as "305" under the
         * key courseId.
         */
        @Override
        public void onClick(View view) {
            ((BaseActivity) mContext).go(
                    CourseVideoPlayActivity.class,
                    "courseId",
                    String.valueOf(jobCourseList.get(getPosition()).getCourseId())
            );
        }
    }
}
