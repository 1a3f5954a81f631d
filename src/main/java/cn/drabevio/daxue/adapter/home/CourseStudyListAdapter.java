/*
 * Shows a study ranking in which each row has a user's avatar, name, last study time and study
 * percentage, all read straight from the UserStudyListBean at that position. The list is held by
 * reference and replaced through setStudyRankingList, which leaves the redraw to the caller.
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
import cn.drabevio.daxue.beans.home.CourseStudyListEntity;
import cn.drabevio.daxue.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseStudyListAdapter extends BaseAdapter {

    private        Context                                mContext;
    /**
     * Declared as List but only ever assigned ArrayLists through the constructor and setter.
     */
    private        List<CourseStudyListEntity.UserStudyListBean> studyRankingList;

    public CourseStudyListAdapter(Context mContext, ArrayList<CourseStudyListEntity.UserStudyListBean> studyRankingList) {
        this.mContext = mContext;
        this.studyRankingList = studyRankingList;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must, or the rows keep showing the old list.
     */
    public void setStudyRankingList(ArrayList<CourseStudyListEntity.UserStudyListBean> studyRankingList) {
        this.studyRankingList = studyRankingList;
    }

    @Override
    public int getCount() {
        return studyRankingList.size();
    }

    @Override
    public CourseStudyListEntity.UserStudyListBean getItem(int position) {
        return studyRankingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no row is recycled and the
        // holder set as the tag is never read back.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_study_list, null);
        holder.iv_course_study_user_avatar = (ImageView) convertView.findViewById(R.id.iv_course_study_user_avatar);
        holder.tv_course_study_user_name = (TextView) convertView.findViewById(R.id.tv_course_study_user_name);
        holder.tv_course_study_time = (TextView) convertView.findViewById(R.id.tv_course_study_time);
        holder.tv_course_study_percent = (TextView) convertView.findViewById(R.id.tv_course_study_percent);
        convertView.setTag(holder);
        // Name, time and percentage text come preformatted from the bean; the adapter does no
        // formatting of its own.
        holder.tv_course_study_user_name.setText(studyRankingList.get(position).getUserName());
        holder.tv_course_study_time.setText(studyRankingList.get(position).getStudyUpdateTime());
        holder.tv_course_study_percent.setText(studyRankingList.get(position).getStudyPercentStr());
        // The avatar is loaded through GlideUtil from the bean's avatar value on every bind.
        GlideUtil.loadUserAvatar(holder.iv_course_study_user_avatar, studyRankingList.get(position).getUserAvatar());
        return convertView;
    }

    private class ViewHolder {
        public ImageView iv_course_study_user_avatar;
        public TextView  tv_course_study_user_name;
        public TextView  tv_course_study_time;
        public TextView  tv_course_study_percent;
    }
}
