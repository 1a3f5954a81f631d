/*
 * Shows recently studied courses, each with a type icon, title, progress text and cover image, and
 * a spacer shown only before the first item. The caller's list is kept by reference and read by
 * getItemCount, bindKpoint and the click handler, so the caller must notify the adapter after
 * changing it. getItemViewType is not overridden, so every item uses the default type and the
 * single holder class. A tap routes on the record's type: 7 opens the daily sermon screen, any
 * other value opens the course video player, both receiving the course id as "courseId".
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.find.MyHistoryBean;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

public class StudyCourseRecentlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Not copied; the same list backs the count, the binding and the click routing.
     */
    private List<MyHistoryBean.RecordsBean> studyRecentlyLists;

    public StudyCourseRecentlyAdapter(Context context, List<MyHistoryBean.RecordsBean> studyRecentlyLists) {
        this.mContext = context;
        this.studyRecentlyLists = studyRecentlyLists;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; other layout managers are
        // unaffected.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    // One span per position; getItemViewType here is the base default.
                    return 1;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new HolderKpoint(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_study_recently_course, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderKpoint) {
            bindKpoint((HolderKpoint) holder, position);
        }
    }

    /*绑定元素*/
    private void bindKpoint(HolderKpoint holder, int position) {
        // courseType 1 selects the video icon; any other value, including 0, selects the audio
        // icon.
        holder.iv_study_recently_course_type.setBackground(mContext.getResources().getDrawable(studyRecentlyLists.get(position).getCourseType() == 1 ? R.drawable.course_type_video : R.drawable.course_type_audio));
        holder.tv_study_recently_course_title.setText(studyRecentlyLists.get(position).getCourseTitle());
        // %d expects an integral progress and %% prints a literal percent sign, so progress 45
        // becomes "已学45%".
        holder.tv_study_recently_course_percent.setText(String.format("已学%d%%",studyRecentlyLists.get(position).getCourseStudyProgress()));

        // Both branches are needed because holders are recycled: a holder that once showed
        // position 0 would otherwise keep its spacer when rebound to a later position.
        holder.view_blank_space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The cover comes from the record's share image URL, loaded through GlideUtil into the
        // course image view.
        GlideUtil.loadCourseLogo(holder.iv_study_recently_course_img, studyRecentlyLists.get(position).getShareImageUrl(), true);
    }


    @Override
    public int getItemCount() {
        return studyRecentlyLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions and change when earlier items are added or removed.
        return position;
    }

    public class HolderKpoint extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_study_recently_course_title, tv_study_recently_course_percent;
        public ImageView iv_study_recently_course_type, iv_study_recently_course_img;
        public View view_blank_space;

        public HolderKpoint(View itemView) {
            super(itemView);
            tv_study_recently_course_title = (TextView) itemView.findViewById(R.id.tv_study_recently_course_title);
            tv_study_recently_course_percent = (TextView) itemView.findViewById(R.id.tv_study_recently_course_percent);
            iv_study_recently_course_type = (ImageView) itemView.findViewById(R.id.iv_study_recently_course_type);
            iv_study_recently_course_img = (ImageView) itemView.findViewById(R.id.iv_study_recently_course_img);
            view_blank_space = itemView.findViewById(R.id.view_blank_space);
            // The listener is attached once; the record is resolved at click time from the
            // holder's current position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Type 7 goes to DailySermonActivity; every other type, regardless of courseType, goes
            // to CourseVideoPlayActivity. Both require mContext to be a BaseActivity.
            if (studyRecentlyLists.get(getPosition()).getType()==7){
                ((BaseActivity) mContext).go(DailySermonActivity.class,
                        "courseId", String.valueOf(studyRecentlyLists.get(getPosition()).getCourseId()));
            }else {
                ((BaseActivity) mContext).go(CourseVideoPlayActivity.class,
                        "courseId", String.valueOf(studyRecentlyLists.get(getPosition()).getCourseId()));
            }

        }
    }
}
