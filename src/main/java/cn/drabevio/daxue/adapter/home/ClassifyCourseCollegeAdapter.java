/*
 * Shows a capped grid of college category tiles for a course fragment and opens the matching
 * screen when one is tapped. getItemCount caps the tiles at 8 for "COURSE_DAKA" and 6 otherwise.
 * bindContant and HolderContant.onClick both turn the last capped slot into a "更多" tile when the
 * list holds more entries than the cap, so the two checks must stay in step. "COURSE_DAKA" tiles
 * show a name and image, other types a single text tile with a gradient background. Taps go
 * through the fragment's go method and pass the fragment's courseType, not the adapter's.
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
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.modules.course.classifies.ClassifiesListActivity;
import cn.drabevio.daxue.modules.course.classifyList.ClassifyCourseListActivity;
import cn.drabevio.daxue.modules.course.newcourse.ClassifyNewCourseFragment;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 分类学院课程列表适配器
 */

public class ClassifyCourseCollegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int currentSelectPosition = 0;
    private List<CourseNewTabBean.ListNavBean> classifies;
    private String courseType;
    private ClassifyNewCourseFragment mView;

    /**
     * The context comes from fragment.getActivity(), so the fragment must be attached when the
     * adapter is built.
     */
    public ClassifyCourseCollegeAdapter(ClassifyNewCourseFragment fragment, List<CourseNewTabBean.ListNavBean> classifies, String courseType) {
        this.mContext = fragment.getActivity();
        mView = fragment;
        this.courseType = courseType;
        this.classifies = classifies;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Both branches return 1, so each tile takes one span whatever its view type.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? 1 : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // One holder type is built for every view type, so the instanceof check in
        // onBindViewHolder always passes.
        holder = new HolderContant(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classify_course_college, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }

    private void bindContant(HolderContant holder, int position) {
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            // Example: 10 entries give 8 tiles, entries 0–6 show normally and position 7 becomes
            // "更多"; with exactly 8 entries position 7 shows entry 7 because the size check fails.
            if (position == 7 && classifies.size() > 8) {
                holder.tv_folder_name.setText("更多");
                holder.iv_folder_img.setBackground(mContext.getResources().getDrawable(R.drawable.classify_type_all));
            } else {
                holder.tv_folder_name.setText(classifies.get(position).getClassSimpleName());
                GlideUtil.loadBanner(holder.iv_folder_img, classifies.get(position).getImgUrl());
            }
            // Both layouts live in one inflated item, so each branch shows its own views and hides
            // the other's.
            holder.tv_folder_name.setVisibility(View.VISIBLE);
            holder.iv_folder_img.setVisibility(View.VISIBLE);
            holder.tv_folder_name_2.setVisibility(View.GONE);
        } else {
            // Example: 7 entries of another type give 6 tiles, entries 0–4 show their names and
            // position 5 is "更多".
            if (position == 5 && classifies.size() > 6) {
                holder.tv_folder_name_2.setText("更多");
                holder.tv_folder_name_2.setBackground(mContext.getResources().getDrawable(R.drawable.course_tab_bg_gradient_gray));
            } else {
                holder.tv_folder_name_2.setText(classifies.get(position).getClassSimpleName());
                holder.tv_folder_name_2.setBackground(mContext.getResources().getDrawable(R.drawable.course_tab_bg_gradient_blue));
            }
            holder.tv_folder_name.setVisibility(View.GONE);
            holder.iv_folder_img.setVisibility(View.GONE);
            holder.tv_folder_name_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        //根据课程类型限制显示的条目数
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            // Returns the smaller of the list size and 8; an empty list gives no tiles.
            return classifies.size() <= 8 ? classifies.size() : 8;
        } else {
            return classifies.size() <= 6 ? classifies.size() : 6;
        }

    }

    //设置当前选中的条目
    public void setCurrentSelectPosition(int i) {
        this.currentSelectPosition = i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderContant extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_folder_name;
        public ImageView iv_folder_img;
        public TextView tv_folder_name_2;

        public HolderContant(View v) {
            super(v);
            iv_folder_img = v.findViewById(R.id.iv_folder_img);
            tv_folder_name = v.findViewById(R.id.tv_folder_name);
            tv_folder_name_2 = v.findViewById(R.id.tv_folder_name_2);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's position indexes classifies directly, because tiles map one-to-one to
            // list entries up to the cap.
            int pos = getPosition();
            //根据课程类型区分"更多"条目的位置
            if (TextUtils.equals(courseType, "COURSE_DAKA")) {
                if (pos == 7 && classifies.size() > 8) {
                    // The "更多" tile opens the full category list, passing only the course type.
                    mView.go(ClassifiesListActivity.class, "courseType", mView.courseType);
                } else {
                    // Any other tile opens that college's course list, passing its name, its id as
                    // a string and the course type as key-value extras.
                    mView.go(ClassifyCourseListActivity.class,
                            "collegeName", classifies.get(pos).getClassSimpleName(),
                            "collegeId", String.valueOf(classifies.get(pos).getId()),
                            "courseType", mView.courseType);
                }
            } else {
                if (pos == 5 && classifies.size() > 6) {
                    mView.go(ClassifiesListActivity.class, "courseType", mView.courseType);
                } else {
                    mView.go(ClassifyCourseListActivity.class,
                            "collegeName", classifies.get(pos).getClassSimpleName(),
                            "collegeId", String.valueOf(classifies.get(pos).getId()),
                            "courseType", mView.courseType);
                }
            }
        }
    }

}
