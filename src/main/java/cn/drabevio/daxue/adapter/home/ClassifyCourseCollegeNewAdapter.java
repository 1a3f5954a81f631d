/*
 * Shows a capped grid of text tiles for college categories on the company course screen and
 * launches the matching activity on tap. Like ClassifyCourseCollegeAdapter it caps entries in
 * getItemCount, but bindContant and onClick locate the "更多" slot from getItemCount() - 1 instead
 * of fixed positions, so the cap and the "更多" rule come from one place. The courseType field only
 * sets the cap; every navigation passes "COURSE_QIYE".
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
import cn.drabevio.daxue.modules.home.company.CompanyCourseActivity;

import java.util.List;

/**
 * 分类学院课程列表适配器
 */

public class ClassifyCourseCollegeNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int currentSelectPosition = 0;
    private List<CourseNewTabBean.ListNavBean> classifies;
    private String courseType;
    private CompanyCourseActivity mView;

    /**
     * The activity is both the context for resources and the target of the go navigation calls.
     */
    public ClassifyCourseCollegeNewAdapter(CompanyCourseActivity fragment, List<CourseNewTabBean.ListNavBean> classifies, String courseType) {
        this.mContext = fragment;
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
            // Both branches return 1, so each tile takes one span.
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
        // Every view type inflates the same item layout into HolderContant.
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

    /**
     * This always uses the text-tile layout, whatever courseType is. "更多" replaces the last tile only
     * when there are more entries than tiles. For example, 9 entries (not "COURSE_DAKA") show entries 0–4 plus "更多".
     */
    private void bindContant(HolderContant holder, int position) {

        // getItemCount is recomputed on each bind; with an empty list it is 0, so no tile is ever
        // bound.
        if (position == getItemCount() - 1 && classifies.size() > getItemCount()) {
            holder.tv_folder_name_2.setText("更多");
            holder.tv_folder_name_2.setBackground(mContext.getResources().getDrawable(R.drawable.course_tab_bg_gradient_gray));
        } else {
            holder.tv_folder_name_2.setText(classifies.get(position).getClassSimpleName());
            holder.tv_folder_name_2.setBackground(mContext.getResources().getDrawable(R.drawable.course_tab_bg_gradient_blue));
        }
        // The image-tile views of the shared layout are hidden, leaving only the second text view.
        holder.tv_folder_name.setVisibility(View.GONE);
        holder.iv_folder_img.setVisibility(View.GONE);
        holder.tv_folder_name_2.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        //根据课程类型限制显示的条目数
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            // With "COURSE_DAKA" up to 8 tiles are counted, otherwise up to 6. The binding and the
            // click handler treat the last tile as "更多" when entries exceed the tile count.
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
            // This position matches the index bindContant used for the tile that was tapped.
            int pos = getPosition();

            // Same condition as bindContant, so the tile labelled "更多" is the one that opens the
            // full list. Example: "COURSE_DAKA" with 12 entries gives 8 tiles, and tapping
            // position 7 opens ClassifiesListActivity.
            if (pos == getItemCount() - 1 && classifies.size() > getItemCount()) {
                mView.go(ClassifiesListActivity.class, "courseType", "COURSE_QIYE");
            } else {
                // Any other tile opens that college's course list, passing its name, its id as a
                // string and the fixed "COURSE_QIYE" type.
                mView.go(ClassifyCourseListActivity.class,
                        "collegeName", classifies.get(pos).getClassSimpleName(),
                        "collegeId", String.valueOf(classifies.get(pos).getId()),
                        "courseType", "COURSE_QIYE");
            }

        }
    }

}
