/*
 * Feeds the home screen's short notice list, showing at most the first two notices of the caller's
 * list with a title, a date, a read-state dot and a divider. Unread notices (readNoticeId 0) get
 * the first dot drawable and a fake-bold title; read ones get the second dot and a normal title.
 * Rows are recycled through a ViewHolder in the view tag, so both states are set explicitly on
 * every bind.
 */
package cn.drabevio.daxue.adapter.home.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.utils.DateUtil;

import java.util.List;

/**
 * 首页，展示企业通知
 */

public class HomeEnterpriseNoticeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    private List<EnterpriseNoticeBean.RecordsBean> noticeList;

    public HomeEnterpriseNoticeAdapter(Context mContext, List<EnterpriseNoticeBean.RecordsBean> noticeList) {
        this.mContext = mContext;
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        // Caps the count at two: a list of 5 notices gives 2 rows, a list of 1 gives 1, and an
        // empty list gives 0. The list view therefore only asks getView for positions 0 and 1.
        return noticeList.size() <= 2 ? noticeList.size() : 2;
    }

    @Override
    public EnterpriseNoticeBean.RecordsBean getItem(int position) {
        // Not bounded by the cap, so a direct call with a position past 1 still reads the list.
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Null parent: the root layout_ attributes of item_home_enterprise_notice are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_enterprise_notice, null);
            holder.tv_enterprise_notice = (TextView) convertView.findViewById(R.id.tv_enterprise_notice);
            holder.tv_enterprise_notice_time = (TextView) convertView.findViewById(R.id.tv_enterprise_notice_time);
            holder.view_home_notice_point = convertView.findViewById(R.id.view_home_notice_point);
            holder.view_enterprise_notice_divider = convertView.findViewById(R.id.view_enterprise_notice_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_enterprise_notice.setText(noticeList.get(position).getTitle());
        // The date text comes from DateUtil.allDate2Date3 applied to the raw creation time.
        holder.tv_enterprise_notice_time.setText(DateUtil.allDate2Date3(noticeList.get(position).getCreatetime()));
        if (noticeList.get(position).getReadNoticeId() == 0) { // 未读状态
            holder.view_home_notice_point.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_notice_point_1));
            // setFakeBoldText changes the TextView's own Paint, so the false in the read branch is
            // needed to undo bold on a recycled row.
            holder.tv_enterprise_notice.getPaint().setFakeBoldText(true); // 加粗
        } else { // 已读状态
            holder.view_home_notice_point.setBackground(mContext.getResources().getDrawable(R.drawable.bg_home_notice_point_2));
            holder.tv_enterprise_notice.getPaint().setFakeBoldText(false); // 不加粗
        }
        // 分隔线
        if (position == 0) {
            // INVISIBLE hides the first row's divider but keeps the space it takes, unlike GONE.
            holder.view_enterprise_notice_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.view_enterprise_notice_divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the four child views per inflated row for reuse in later binds.
     */
    private class ViewHolder {
        public TextView tv_enterprise_notice; // 公告标题
        public TextView tv_enterprise_notice_time; // 公告时间
        public View view_home_notice_point; // 未读状态小点
        public View view_enterprise_notice_divider; // 间隔线
    }
}
