/*
 * RecyclerView adapter listing a course's chapter points for download. Each row shows whether the
 * point is already recorded in the local download database, and a tap starts a download when it is
 * not. The adapter keeps the course object and its point list together, because database lookups
 * take the course and a position. Two row layouts exist, a full-width named row and a numbered
 * grid cell, chosen by getItemViewType and sized in a GridLayoutManager by a span lookup.
 */
package cn.drabevio.daxue.adapter.course.download;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;
import cn.drabevio.daxue.http.download.DownloadDataService;
import cn.drabevio.daxue.modules.study.download.CourseDownloadActivity;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.List;

/**
 *
 * 描述：课程下载章节页面数据适配器
 */
public class CourseDownloadChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: 1 is a full-width row with the point title, and 6 is a single grid cell
     * with the point number.
     */
    private final int TYPE_CONTANT_1 = 1;
    private final int TYPE_CONTANT_6 = 6;
    private List<CourseDetailBean.CourseKpointBean> courseKpointList;
    private Context mContext;
    private CourseDetailBean courseInfo;

    public CourseDownloadChapterAdapter(Context context, CourseDetailBean courseInfo) {
        this.mContext = context;
        this.courseInfo = courseInfo;
        // The point list is taken from the course, so courseInfo must be non-null and must return
        // a non-null list.
        this.courseKpointList = courseInfo.getCourseKpoints();
    }

    /**
     * 设置数据
     *
     * @param courseInfo
     */
    public void setCourseData(CourseDetailBean courseInfo) {
        // Replaces both references without calling notifyDataSetChanged.
        this.courseInfo = courseInfo;
        this.courseKpointList = courseInfo.getCourseKpoints();
    }

    /**
     * 解决gridlayoutmanager条目的占宽问题
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is installed only when a GridLayoutManager is attached; other layout
        // managers keep their own sizing.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            //确定类型
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 1 takes every span, giving one item per row. Type 6 and any other type
                    // take one span. Example: with a span count of 4, type 1 fills the row and
                    // four type 6 cells share one.
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        case TYPE_CONTANT_1:
                            return gridManager.getSpanCount();
                        case TYPE_CONTANT_6:
                            return 1;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 6 gets the full-width type 1 layout.
        if (viewType == TYPE_CONTANT_6) {
            return new HolderContant6(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_download_chapter_6, parent, false));
        } else {
            return new HolderContant1(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_download_chapter_1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by holder class, so each holder receives only its matching bind method.
        if (holder instanceof HolderContant1) {
            bindContant1((HolderContant1) holder, position);
        } else if (holder instanceof HolderContant6) {
            bindContant6((HolderContant6) holder, position);
        }
    }

    /**
     * 绑定类型1数据
     *
     * @param contant
     * @param position
     */
    private void bindContant1(HolderContant1 contant, int position) {
        contant.tv_course_download_kopoint_name.setText(courseKpointList.get(position).getTitle());
        // A point already recorded for this course and position shows the downloaded icon;
        // otherwise it shows the add icon.
        contant.iv_course_chapter_download_add.setBackground(
                RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,position)
                        ? mContext.getResources().getDrawable(R.drawable.audio_chapter_download_1)
                        : mContext.getResources().getDrawable(R.drawable.audio_chapter_download_h)
        );
    }

    /**
     * 绑定类型6数据
     *
     * @param contant
     * @param position
     */
    private void bindContant6(HolderContant6 contant, int position) {
        // Shows a one-based number. Example: position 0 shows "1".
        contant.tv_course_download_kpoint_id.setText(String.valueOf(position + 1));
        // The marker is visible only when the point is already recorded.
        contant.iv_course_download_kpoint_add.setVisibility(RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,position) ? View.VISIBLE : View.GONE);
    }

    public class HolderContant1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_course_download_kopoint_name;
        public ImageView iv_course_chapter_download_add;

        public HolderContant1(View itemView) {
            super(itemView);
            tv_course_download_kopoint_name = (TextView) itemView.findViewById(R.id.tv_course_download_kopoint_name);
            iv_course_chapter_download_add = (ImageView) itemView.findViewById(R.id.iv_course_chapter_download_add);
            // The whole item view is clickable, not only the icon.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            //未缓存时启动下载服务
            if (RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,getPosition())) {
                // Tapping a point that is already recorded only shows a toast and starts nothing.
                ToastUtil.showShort("章节已经在缓存列表");
            } else {
                ((CourseDownloadActivity) mContext).download(new Intent(mContext, DownloadDataService.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE").putExtra("INTENT_DOWNLOAD_KPOINT_POSITION", getPosition()).putExtra("DATA_INFO", courseInfo));
                // The context must be a CourseDownloadActivity, because the download intent is
                // handed to it with the download type, the point position and the whole course as
                // extras. Afterwards the icon is refreshed from the database, so it switches only
                // if a record exists by the time this check runs.
                iv_course_chapter_download_add.setBackground(
                        RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,getPosition())
                                ? mContext.getResources().getDrawable(R.drawable.audio_chapter_download_1)
                                : mContext.getResources().getDrawable(R.drawable.audio_chapter_download_h)
                );
            }

        }
    }

    public class HolderContant6 extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_course_download_kpoint_id;
        public ImageView iv_course_download_kpoint_add;

        public HolderContant6(View itemView) {
            super(itemView);
            tv_course_download_kpoint_id = (TextView) itemView.findViewById(R.id.tv_course_download_kpoint_id);
            iv_course_download_kpoint_add = (ImageView) itemView.findViewById(R.id.iv_course_download_kpoint_add);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //未缓存时启动下载服务
            if (RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,getPosition())) {
                ToastUtil.showShort("章节已经在缓存列表");
            } else {
                ((CourseDownloadActivity) mContext).download(new Intent(mContext, DownloadDataService.class).putExtra("INTENT_DOWNLOAD_TYPE", "INTENT_DOWNLOAD_TYPE_COURSE").putExtra("INTENT_DOWNLOAD_KPOINT_POSITION", getPosition()).putExtra("DATA_INFO", courseInfo));
                // The marker is refreshed the same way as in the type 1 holder, by querying the
                // database again right after the download request.
                iv_course_download_kpoint_add.setVisibility(RecordSQLiteOpenHelper.getInstance().kpointInfoIsExists(courseInfo,getPosition()) ? View.VISIBLE : View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return courseKpointList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_CONTANT_1 for every position, so each item is created and bound as a
        // full-width named row.
        return TYPE_CONTANT_1;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, matching the position-based database lookups above.
        return position;
    }
}
