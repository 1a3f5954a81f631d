/*
 * Feeds a list of exam records to a list view, where each row shows the record's score and its
 * update time. Only one status adds a unit suffix to the score. Positions map straight onto the
 * list the adapter was given, which it reads on every call.
 */
package cn.drabevio.daxue.modules.me.exam.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.mine.MyExamRecordEntity;

import java.util.List;

/**
 * 我的考试记录列表
 *
 */
public class MyExamResultRecordAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MyExamRecordEntity.OrderListBean> examRecordList;

    /**
     * Keeps the caller's list reference rather than a copy, so getCount, getItem and getView read
     * its current contents.
     */
    public MyExamResultRecordAdapter(Context context, List<MyExamRecordEntity.OrderListBean> examRecordEntity) {
        mContext = context;
        examRecordList = examRecordEntity;


    }


    @Override
    public int getCount() {
        return examRecordList.size();
    }

    @Override
    public MyExamRecordEntity.OrderListBean getItem(int position) {
        return examRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_exam_result_content, null);
        TextView tv_my_exam_list_title = (TextView) itemView.findViewById(R.id.tv_my_exam_list_title);
        TextView tv_my_exam_record_time = (TextView) itemView.findViewById(R.id.tv_my_exam_record_time);
        // Only status "4" gets the 分 suffix. For a score of 85, that row reads 考试成绩:\t85分, while
        // any other status shows 考试成绩:\t85.
        if (TextUtils.equals("4", examRecordList.get(position).getPaperOrderStatus())) {
            tv_my_exam_list_title.setText("考试成绩:\t" + examRecordList.get(position).getPaperOrderScore() + "分");
        } else {
            tv_my_exam_list_title.setText("考试成绩:\t" + examRecordList.get(position).getPaperOrderScore());
        }
        tv_my_exam_record_time.setText(examRecordList.get(position).getUpdateTime());

        return itemView;
    }
}
