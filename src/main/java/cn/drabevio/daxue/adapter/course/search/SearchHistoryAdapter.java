/*
 * Shows search records as rows with a title and a delete icon, and the icon is visible only for
 * records flagged as history. Tapping delete removes the record by id through the database helper,
 * removes it from the list and refreshes. The list is the caller's own, so it shrinks for the
 * caller as well.
 */
package cn.drabevio.daxue.adapter.course.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.course.CourseSearchListBean;
import cn.drabevio.daxue.db.RecordSQLiteOpenHelper;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Activity baseActivity;
    /**
     * Shared with the caller and changed in place by the delete handler.
     */
    private List<CourseSearchListBean.RecordsBean> historyList;

    public SearchHistoryAdapter(Activity activity, List<CourseSearchListBean.RecordsBean> historyList) {
        this.baseActivity = activity;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(baseActivity).inflate(R.layout.item_search_history, null);
            holder.iv_history_delete = (ImageView) convertView.findViewById(R.id.iv_history_delete);
            holder.tv_history_name = (TextView) convertView.findViewById(R.id.tv_history_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_history_name.setText(historyList.get(position).getTitle());
        // GONE rather than INVISIBLE, so rows without history leave no space for the icon; it is
        // set on every bind because rows are recycled.
        holder.iv_history_delete.setVisibility(historyList.get(position).isHistory() ? View.VISIBLE : View.GONE);
        // The listener captures this bind's position. After a removal, notifyDataSetChanged
        // rebinds the rows so that each listener picks up its shifted position.
        holder.iv_history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除搜索历史记录
                RecordSQLiteOpenHelper.getInstance().delete(historyList.get(position).getId());
                // Must come after the database delete, which reads the id; removing first would
                // make get(position) return the next record, or throw for the last one.
                historyList.remove(position);
                SearchHistoryAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView iv_history_delete;

        public TextView tv_history_name;
    }
}
