/*
 * Shows study plans as list rows with a title, a progress percentage and an end time, and draws a
 * divider above every row except the first. Rows are recycled through a ViewHolder kept in the
 * view tag. The plan list is the caller's own instance, which getCount and getView read on each
 * call.
 */
package cn.drabevio.daxue.adapter.home.plan;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.StudyPlanBean;

import java.util.List;

/**
 * 学习计划适配器
 */
public class StudyPlanAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    /**
     * Held by reference; the adapter reads it but never changes it.
     */
    private final List<StudyPlanBean.RecordsBean> studyPlanBeans;

    public StudyPlanAdapter(FragmentActivity activity, List<StudyPlanBean.RecordsBean> studyPlanBeans) {
        this.activity = activity;
        this.studyPlanBeans = studyPlanBeans;
    }

    @Override
    public int getCount() {
        return studyPlanBeans.size();
    }

    @Override
    public StudyPlanBean.RecordsBean getItem(int position) {
        return studyPlanBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow a plan if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root layout_ attributes of item_study_plan are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_study_plan, null);
            holder.iv_study_plan_percent = (TextView) convertView.findViewById(R.id.iv_study_plan_percent);
            holder.tv_study_plan_name = (TextView) convertView.findViewById(R.id.tv_study_plan_name);
            holder.tv_study_plan_state = (TextView) convertView.findViewById(R.id.tv_study_plan_state);
            holder.view_study_plan_devider = convertView.findViewById(R.id.view_study_plan_devider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_study_plan_name.setText(studyPlanBeans.get(position).getPlanTitle());
        // %% writes a literal percent sign, so a progress value of 45 shows as 45%.
        holder.iv_study_plan_percent.setText(String.format("%d%%", studyPlanBeans.get(position).getCourseStudyProgress()));
        // The cut-off time is shown as returned after a fixed label; a null value becomes the text
        // null through string concatenation.
        holder.tv_study_plan_state.setText("结束时间：" + studyPlanBeans.get(position).getCut_off_time());
        // Position 0 hides the divider with GONE, so it takes no space, and every later row shows
        // it, which puts dividers only between rows. Both branches are needed because rows are
        // recycled.
        holder.view_study_plan_devider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        public TextView iv_study_plan_percent; // 百分比
        public TextView tv_study_plan_name; // 名称
        public TextView tv_study_plan_state; // 状态
        public View view_study_plan_devider; // 分割线
    }
}
