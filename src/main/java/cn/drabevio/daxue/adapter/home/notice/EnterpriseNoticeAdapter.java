/*
 * Binds a list of enterprise notices to ListView rows, one row per record, showing the title, the
 * content passed through StringUtil.tagfilter, the creation time and an unread marker. The list is
 * held by reference, so the caller edits it and calls notifyDataSetChanged to refresh. getView
 * recycles rows through a ViewHolder stored in the view tag, so every bind must reset each field,
 * including the marker's visibility.
 */
package cn.drabevio.daxue.adapter.home.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.home.EnterpriseNoticeBean;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.utils.StringUtil;

import java.util.List;

/**
 * 企业公告列表
 */
public class EnterpriseNoticeAdapter extends BaseAdapter {
    private final Context mContext;

    /**
     * The caller's own list, kept by reference and not copied; a null list makes getCount throw.
     */
    private final List<EnterpriseNoticeBean.RecordsBean> noticeList;

    public EnterpriseNoticeAdapter(Context mContext, List<EnterpriseNoticeBean.RecordsBean> noticeList) {
        this.mContext = mContext;
        this.noticeList = noticeList;
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public EnterpriseNoticeBean.RecordsBean getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever the list changes order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_notice, null);
            holder.view_notice_not_read = convertView.findViewById(R.id.view_notice_not_read);
            holder.tv_enterprise_notice_title = (TextView) convertView.findViewById(R.id.tv_enterprise_notice_title);
            holder.tv_enterprise_notice_content = (TextView) convertView.findViewById(R.id.tv_enterprise_notice_content);
            holder.tv_enterprise_notice_create_time = (TextView) convertView.findViewById(R.id.tv_enterprise_notice_create_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_enterprise_notice_title.setText(noticeList.get(position).getTitle()); // 公告标题
        holder.tv_enterprise_notice_content.setText(StringUtil.tagfilter(noticeList.get(position).getContent())); // 公告内容
        // The unread marker below is set both ways on every bind: a readNoticeId of 0 shows it and
        // any other value hides it. Both branches are needed because a recycled row still carries
        // the last record's visibility.
        holder.tv_enterprise_notice_create_time.setText(DateUtil.allDate2Date(noticeList.get(position).getCreatetime()));

        // 公告是否已读
        holder.view_notice_not_read.setVisibility(noticeList.get(position).getReadNoticeId() == 0 ?
                View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Caches the child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    private class ViewHolder {
        public TextView tv_enterprise_notice_title;
        public TextView tv_enterprise_notice_content;
        public TextView tv_enterprise_notice_create_time;
        public View view_notice_not_read;
    }
}
