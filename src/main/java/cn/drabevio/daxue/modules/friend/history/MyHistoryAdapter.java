/*
 * Binds each course-history record to a row showing a date header, type icon, title, cover and
 * progress, and opens the course when the row is tapped. The record list is held by reference, so
 * rows show whatever the presenter has added once notifyDataSetChanged runs. Every row uses the
 * same layout and HolderContant; bindContant fills it, and the holder's click listener reads the
 * record at the row's current layout position.
 */
package cn.drabevio.daxue.modules.friend.history;

import android.content.Context;
import android.support.annotation.NonNull;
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
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.List;

/**
 * Desc: 最近学习Adapter
 */

public class MyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Not copied: this is the activity's historyList itself, which the presenter fills.
     */
    private final List<MyHistoryBean.RecordsBean> historyBeans;


    public MyHistoryAdapter(Context context, List<MyHistoryBean.RecordsBean> commentBeanList) {

        this.mContext = context;
        this.historyBeans = commentBeanList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            // Each position takes one span; with the activity's one-column grid every row fills
            // the full width.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);

                    return 1;
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        // The view type is not checked; every row inflates the same item layout.
        return new HolderContant(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_history_content_1, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HolderContant) {
            bindContant((HolderContant) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return historyBeans.size();
    }

    private void bindContant(HolderContant holder, int position) {
        // 与上一条同一天时不再显示日期栏
        if (position == 0 || !DateUtil.isSameDate(historyBeans.get(position - 1).getUpdate_time(), historyBeans.get(position).getUpdate_time())) {
            holder.rv_my_history_data.setVisibility(View.VISIBLE);
            holder.tv_my_history_data.setText(DateUtil.allDate2Date2(historyBeans.get(position).getUpdate_time()));
        } else {
            holder.rv_my_history_data.setVisibility(View.GONE);
        }
        // 课程类型图标（1为视频，其余为音频）
        holder.iv_my_history_type.setBackground(mContext.getResources().getDrawable(historyBeans.get(position).getCourseType() == 1
                ? R.drawable.course_type_video : R.drawable.course_type_audio));
        holder.tv_my_history_name.setText(historyBeans.get(position).getCourseTitle());
        GlideUtil.loadCourseLogo(holder.iv_my_history_logo, historyBeans.get(position).getShareImageUrl(), true);

        // %d takes the progress and %% prints a literal percent sign, so progress 45 shows 已学45%.
        holder.tv_study_history_percent.setText(String.format("已学%d%%", historyBeans.get(position).getCourseStudyProgress()));

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Inner (non-static) class so its click listener can read the adapter's historyBeans and
     * mContext.
     */
    public class HolderContant extends RecyclerView.ViewHolder {
        ImageView iv_my_history_logo;
        ImageView iv_my_history_type;
        TextView tv_my_history_name;
        TextView tv_study_history_percent;
        TextView tv_my_history_data;
        RelativeLayout rv_my_history_data;

        public HolderContant(View itemView) {
            super(itemView);
            iv_my_history_logo = itemView.findViewById(R.id.iv_my_history_logo);
            iv_my_history_type = itemView.findViewById(R.id.iv_my_history_type);
            tv_my_history_name = itemView.findViewById(R.id.tv_my_history_name);
            tv_study_history_percent = itemView.findViewById(R.id.tv_study_history_percent);
            tv_my_history_data = itemView.findViewById(R.id.tv_my_history_data);
            rv_my_history_data = itemView.findViewById(R.id.rv_my_history_data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the record matches the row as
                    // currently laid out; a course id of 0 only shows a toast saying the course
                    // was taken down and opens nothing.
                    if (historyBeans.get(getLayoutPosition()).getCourseId() == 0) {
                        ToastUtil.showShort("该课程已下架！");
                    } else {
                        // Type 7 opens DailySermonActivity and any other type
                        // CourseVideoPlayActivity, each given the id as a string "courseId" extra;
                        // the cast needs mContext to be a BaseActivity, which the presenter
                        // supplies.
                        if (historyBeans.get(getLayoutPosition()).getCourseType() == 7) {
                            ((BaseActivity) mContext).go(DailySermonActivity.class, "courseId",
                                    String.valueOf(historyBeans.get(getLayoutPosition()).getCourseId()));
                        } else {
                            ((BaseActivity) mContext).go(CourseVideoPlayActivity.class, "courseId",
                                    String.valueOf(historyBeans.get(getLayoutPosition()).getCourseId()));
                        }
                    }
                }
            });
        }
    }

}
