/*
 * Feeds a list widget with one row per college category, showing its short name plus either a
 * loaded image or a blue dot. The list and course type are fixed at construction, and every call
 * reads the list the caller passed in, so changes to it show only after the caller refreshes the
 * widget. getView recycles rows through a holder kept in each view's tag.
 */
package cn.drabevio.daxue.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.modules.course.classifies.ClassifiesListActivity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.List;

/**
 * 分类学院列表适配器
 */

public class ClassifyCollegeAdapter extends BaseAdapter {

    private Context mContext;
    private int currentSelectPosition = 0;
    private List<CourseNewTabBean.ListNavBean> classifies;
    private ClassifiesListActivity mView;
    private String courseType;

    /**
     * The activity serves both as the inflation context and as the held view reference.
     */
    public ClassifyCollegeAdapter(ClassifiesListActivity fragment, List<CourseNewTabBean.ListNavBean> classifies, String courseType) {
        this.mContext = fragment;
        mView = fragment;
        this.courseType = courseType;
        this.classifies = classifies;
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public CourseNewTabBean.ListNavBean getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v;
        if (convertView == null) {
            //第一次创建
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_classify_college_list, null);
            vh.tv_classify_name = v.findViewById(R.id.tv_classify_name);
            vh.iv_classify_image = v.findViewById(R.id.iv_classify_image);
            vh.view_classify_devider = v.findViewById(R.id.view_classify_devider);
            //保存到View里
            v.setTag(vh);
        } else {
            //视图缓存
            v = convertView;
            //获取已有
            vh = (ViewHolder) v.getTag();
        }
        // Recycled rows are overwritten here, so each field must be set on every bind or it keeps
        // the previous row's value.
        vh.tv_classify_name.setText(classifies.get(position).getClassSimpleName());

        //根据课程类型区分左侧分类列表显示
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            GlideUtil.loadBanner(vh.iv_classify_image, classifies.get(position).getImgUrl());
        } else {
            //显示一个圆点
            vh.iv_classify_image.setBackground(mContext.getResources().getDrawable(R.drawable.classify_type_point_blue));
        }
        // The first row hides its divider, so dividers appear only between rows.
        vh.view_classify_devider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        return v;
    }

    private class ViewHolder {
        public TextView tv_classify_name;
        ImageView iv_classify_image;
        View view_classify_devider;
    }
}
