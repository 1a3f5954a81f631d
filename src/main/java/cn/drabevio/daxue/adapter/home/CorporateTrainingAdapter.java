/*
 * Supplies rows for a list of corporate training courses, each showing a title, a short
 * description, a view figure and a cover image loaded through GlideUtil. The list reference is
 * final and is read on every call, so callers change its contents and then refresh the widget.
 * Rows are recycled through a holder kept in each view's tag.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.CorporateTrainingBean;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 企业培训课程列表适配器
 */

public class CorporateTrainingAdapter extends BaseAdapter {

    private Context mContext;

    private final List<CorporateTrainingBean.RecordsBean> courseList;

    public CorporateTrainingAdapter(Context mContext, List<CorporateTrainingBean.RecordsBean> courseList) {
        this.mContext = mContext;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v;
        if (convertView == null) {
            //第一次创建
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_corporate_training, null);
            vh.iv_corporate_course_logo = v.findViewById(R.id.iv_corporate_course_logo);
            vh.tv_corporate_course_name = v.findViewById(R.id.tv_corporate_course_name);
            vh.tv_corporate_course_desc = v.findViewById(R.id.tv_corporate_course_desc);
            vh.tv_corporate_course_see = v.findViewById(R.id.tv_corporate_course_see);


            //保存到View里
            v.setTag(vh);
        } else {
            //视图缓存
            v = convertView;
            //获取已有
            vh = (ViewHolder) v.getTag();
        }

        // Every field is rewritten on each bind, so a recycled row never keeps another course's
        // data.
        vh.tv_corporate_course_name.setText(courseList.get(position).getTitle());
        vh.tv_corporate_course_desc.setText(courseList.get(position).getSimple_description());

        // String.valueOf hands setText a CharSequence, because setText(int) would treat an int as
        // a string resource id. The value combines page_view_count and add_view_count with +.
        vh.tv_corporate_course_see.setText(String.valueOf(courseList.get(position).getPage_view_count()
                + courseList.get(position).getAdd_view_count()));

        GlideUtil.loadCourseLogo(vh.iv_corporate_course_logo, courseList.get(position).getShare_image_url(), true);

        return v;
    }

    private class ViewHolder {
        public TextView tv_corporate_course_desc, tv_corporate_course_see, tv_corporate_course_name;
        public ImageView iv_corporate_course_logo;
    }
}
