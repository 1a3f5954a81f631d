/*
 * Lists a user's collected courses and, in edit mode, lets each row be ticked for selection. The
 * select state lives on each MyCollectBean.RecordsBean: tapping an icon flips that bean through
 * switchSelect, and notifyDataSetChanged redraws every row from the beans.
 * setShowEditDownloadSelect switches the mode and refreshes, and getDataList returns the same list
 * so a caller can read which items are selected. Rows are recycled through a holder kept in each
 * view's tag.
 */
package cn.drabevio.daxue.adapter.home;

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
import cn.drabevio.daxue.beans.find.MyCollectBean;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 个人中心收藏课程列表
 */

public class CourseCollectAdapter extends BaseAdapter {

    private List<MyCollectBean.RecordsBean> dataList;

    private Context mContext;

    private boolean showEditDownloadSelect;

    /**
     * The caller sets the starting edit mode; setShowEditDownloadSelect can change it later.
     */
    public CourseCollectAdapter(Context mContext, List<MyCollectBean.RecordsBean> dataList, boolean showEditDownloadSelect) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.showEditDownloadSelect = showEditDownloadSelect;
    }

    public List<MyCollectBean.RecordsBean> getDataList() {
        return dataList;
    }

    /**
     * 是否显示选择按钮图标
     */
    public void setShowEditDownloadSelect(boolean showEditDownloadSelect) {
        this.showEditDownloadSelect = showEditDownloadSelect;
        // A refresh is needed because getView reads the flag only when rows are drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MyCollectBean.RecordsBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v;
        if (convertView == null) {
            //第一次创建
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_course_collect_list, null);
            vh.iv_course_collect_select = v.findViewById(R.id.iv_course_collect_select);
            vh.tv_course_collect_title = v.findViewById(R.id.tv_course_collect_title);
            vh.tv_course_collect_desc = v.findViewById(R.id.tv_course_collect_desc);
            vh.iv_course_collect_logo = v.findViewById(R.id.iv_course_collect_logo);
            vh.iv_course_collect_type = v.findViewById(R.id.iv_course_collect_type);
            vh.tv_course_collect_duration = v.findViewById(R.id.tv_course_collect_duration);
            vh.tv_course_collect_teacher_name = v.findViewById(R.id.tv_course_collect_teacher_name);
            vh.tv_course_collect_teacher_desc = v.findViewById(R.id.tv_course_collect_teacher_desc);
            vh.ll_course_collect_teacher_desc = v.findViewById(R.id.ll_course_collect_teacher_desc);
            //保存到View里
            v.setTag(vh);
        } else {
            //视图缓存
            v = convertView;
            //获取已有
            vh = (ViewHolder) v.getTag();
        }
        vh.tv_course_collect_title.setText(dataList.get(position).getCourseTitle());
        vh.tv_course_collect_desc.setText(dataList.get(position).getCourseSimpleDesc());
        vh.tv_course_collect_duration.setText(dataList.get(position).getSumDurationStr());
        vh.tv_course_collect_teacher_name.setText(dataList.get(position).getName());
        GlideUtil.loadCourseLogo(vh.iv_course_collect_logo, dataList.get(position).getCoverImageUrl(), true);
        // A courseType of 1 shows the video icon; any other value shows the audio icon.
        vh.iv_course_collect_type.setBackground(mContext.getResources().getDrawable(dataList.get(position).getCourseType() == 1 ? R.drawable.course_type_video : R.drawable.course_type_audio));

        // TextUtils.isEmpty is also true for null, so a null or empty prefix hides the teacher
        // line.
        if (dataList.get(position).getTeacherNamePrefix() != null && !TextUtils.isEmpty(dataList.get(position).getTeacherNamePrefix())) {
            vh.tv_course_collect_teacher_desc.setText(dataList.get(position).getTeacherNamePrefix());
            vh.ll_course_collect_teacher_desc.setVisibility(View.VISIBLE);
        } else {
            //没有主讲老师
            vh.ll_course_collect_teacher_desc.setVisibility(View.GONE);
        }


        if (showEditDownloadSelect) {
            //多选编辑状态
            vh.iv_course_collect_select.setVisibility(View.VISIBLE);
            // The icon follows the bean's current isSelect value, so after a toggle and refresh it
            // shows the new state.
            vh.iv_course_collect_select.setImageDrawable(
                    dataList.get(position).isSelect() ?
                            mContext.getResources().getDrawable(R.drawable.downloaded_list_select_l) :
                            mContext.getResources().getDrawable(R.drawable.downloaded_list_select_h));

            // The listener is set on every bind because a recycled view would otherwise keep the
            // listener of the row it showed before, along with that row's captured position.
            vh.iv_course_collect_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping row 2 flips item 2's flag, and the refresh redraws its icon
                    // in the opposite state.
                    dataList.get(position).switchSelect();
                    notifyDataSetChanged();
                }
            });
        } else {
            //非多选
            vh.iv_course_collect_select.setVisibility(View.GONE);
        }
        return v;
    }

    private class ViewHolder {
        ImageView iv_course_collect_type, iv_course_collect_logo, iv_course_collect_select;
        LinearLayout ll_course_collect_teacher_desc;
        TextView tv_course_collect_title, tv_course_collect_desc,
                tv_course_collect_duration, tv_course_collect_teacher_name,
                tv_course_collect_teacher_desc;
    }
}
