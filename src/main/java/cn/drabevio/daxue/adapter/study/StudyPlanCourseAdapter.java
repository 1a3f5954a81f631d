/*
 * Lists a study plan's courses in a RecyclerView, one card per record, and opens the course player
 * when a card is tapped. Binding fills the texts, a cover image and a progress strip whose width
 * scales with the course's study progress. The stored Context serves two roles: it supplies
 * resources for that width and, cast to BaseActivity, handles navigation. setPlanCourseList can
 * swap the list reference, and count, binding and clicks all read whichever list is current.
 */
package cn.drabevio.daxue.adapter.study;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.study.StudyCourseEntity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class StudyPlanCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onClick casts this to BaseActivity, so it must be one for taps to work. It also resolves the
     * dimension used for the progress width.
     */
    private Context mContext;
    private List<StudyCourseEntity.PlanCourseListBean.RecordsBean> planCourseList;

    public StudyPlanCourseAdapter(Context context, List<StudyCourseEntity.PlanCourseListBean.RecordsBean> planCourseList) {
        mContext = context;
        this.planCourseList = planCourseList;
    }

    /**
     * Swaps the reference only. Views already on screen keep their old content until the
     * RecyclerView rebinds them.
     */
    public void setPlanCourseList(List<StudyCourseEntity.PlanCourseListBean.RecordsBean> planCourseList) {
        this.planCourseList = planCourseList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid layouts get one span per card.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
        RecyclerView.ViewHolder holder = new HolderContant(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_course, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            HolderContant contantHolder = (HolderContant) holder;
            bindContant(contantHolder, position);
        }
    }


    private void bindContant(HolderContant contant, int position) {
        contant.tv_quarters_course_name.setText(planCourseList.get(position).getCourseTitle());
        contant.tv_quarters_course_desc.setText(planCourseList.get(position).getCourseSimpleDesc());
        contant.tv_quarters_course_teacher.setText(planCourseList.get(position).getTeacherNameAndSuffix());
        // Course type 1 shows 视频 (video), and any other value shows 音频 (audio).
        contant.tv_quarters_course_type.setText(planCourseList.get(position).getCourseType() == 1 ? "视频" : "音频");
        contant.tv_course_duration_time.setText(planCourseList.get(position).getDurationTimeStr());
        contant.tv_course_kpoint_count.setText(planCourseList.get(position).getKpointCountStr());
        GlideUtil.loadCourseLogo(contant.iv_quarters_course_img, planCourseList.get(position).getShareImageUrl(), true);

        // progress bar width scales with study progress, with a minimum of 15%
        ViewGroup.LayoutParams params = contant.tv_course_progress.getLayoutParams();
        // Width is the dp_160 dimension times progress / 100. If the dimension resolves to 320 px,
        // progress 50 gives 160 px and progress 5 gives 16 px.
        params.width = (int) ((mContext.getResources().getDimension(R.dimen.dp_160)) * planCourseList.get(position).getCourseStudyProgress() / 100f);
        // A width under 15% of the full dimension is raised to that floor, so in the example above
        // progress 5 (and even 0) still gets a 48 px strip.
        if (params.width < (int) ((mContext.getResources().getDimension(R.dimen.dp_160)) * 15 / 100f)) {
            params.width = (int) ((mContext.getResources().getDimension(R.dimen.dp_160)) * 15 / 100f);
        }

        // Reassigning the params applies the new width. The label shows the raw progress with a
        // percent sign, so 50 becomes "50%".
        contant.tv_course_progress.setLayoutParams(params);
        contant.tv_course_progress.setText(String.format("%d%%", planCourseList.get(position).getCourseStudyProgress()));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to a course.
        return position;
    }

    @Override
    public int getItemCount() {
        return planCourseList.size();
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_quarters_course_img;
        public TextView tv_quarters_course_name;
        public TextView tv_quarters_course_desc;
        public TextView tv_quarters_course_teacher;
        public TextView tv_quarters_course_type;
        public TextView tv_course_duration_time;
        public TextView tv_course_kpoint_count;//课程包含多少个证道要义
        public RelativeLayout rl_course_progress_bg;
        public TextView tv_course_progress;

        public HolderContant(View itemView) {
            super(itemView);
            iv_quarters_course_img = (ImageView) itemView.findViewById(R.id.iv_quarters_course_img);
            tv_quarters_course_name = (TextView) itemView.findViewById(R.id.tv_quarters_course_name);
            tv_quarters_course_desc = (TextView) itemView.findViewById(R.id.tv_quarters_course_desc);
            tv_quarters_course_teacher = (TextView) itemView.findViewById(R.id.tv_quarters_course_teacher);
            tv_quarters_course_type = (TextView) itemView.findViewById(R.id.tv_quarters_course_type);
            tv_course_duration_time = (TextView) itemView.findViewById(R.id.tv_course_duration_time);
            tv_course_kpoint_count = (TextView) itemView.findViewById(R.id.tv_course_kpoint_count);
            rl_course_progress_bg = (RelativeLayout) itemView.findViewById(R.id.rl_course_progress_bg);
            tv_course_progress = (TextView) itemView.findViewById(R.id.tv_course_progress);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or not yet
            // laid out. That case, and an index past the end of a shorter replacement list, both
            // end the click with no action. Otherwise the course id, converted to a string, is
            // passed to CourseVideoPlayActivity under the key courseId.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= planCourseList.size()) {
                return;
            }
            ((BaseActivity)mContext).go(CourseVideoPlayActivity.class,"courseId",String.valueOf(planCourseList.get(position).getCourseId()));
        }
    }
}
