/*
 * Renders each exam record of the given list as one row showing the title, times, duration and
 * scores. The button image and the score text are chosen from the record's order fields. The
 * adapter stores the caller's list reference rather than a copy, so additions and clears made by
 * the activity show up after notifyDataSetChanged.
 */
package cn.drabevio.daxue.modules.me.exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.mine.MyExamListEntity;

import java.util.List;

public class MyExamListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The same list object as MyExamListActivity.exameLists.
     */
    private final List<MyExamListEntity.RecordsBean> exameLists;

    public MyExamListAdapter(Context context, List<MyExamListEntity.RecordsBean> exameLists) {
        this.mContext = context;
        this.exameLists = exameLists;
    }

    @Override
    public int getCount() {
        return exameLists.size();
    }

    @Override
    public MyExamListEntity.RecordsBean getItem(int position) {
        return exameLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot in the list rather than a
        // particular exam.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no state from an
        // earlier row carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_exam_list_content, null);
        TextView tv_my_exam_list_title = (TextView) view.findViewById(R.id.tv_my_exam_list_title);
        TextView tv_my_exam_list_result = (TextView) view.findViewById(R.id.tv_my_exam_list_result);
        TextView tv_my_exam_list_start_time = (TextView) view.findViewById(R.id.tv_my_exam_list_start_time);
        TextView tv_my_exam_list_end_time = (TextView) view.findViewById(R.id.tv_my_exam_list_end_time);
        TextView tv_my_exam_list_duration_time = (TextView) view.findViewById(R.id.tv_my_exam_list_duration);
        TextView tv_my_exam_list_paper_score = (TextView) view.findViewById(R.id.tv_my_exam_list_paper_score);
        TextView tv_my_exam_list_passing_score = (TextView) view.findViewById(R.id.tv_my_exam_list_passing_score);
        ImageView iv_my_exam_list_start = (ImageView) view.findViewById(R.id.iv_my_exam_list_start);

        // 根据是否考过试 设置按钮背景
        if (exameLists.get(position).getPaperOrderId() != null && !TextUtils.equals("0", exameLists.get(position).getPaperOrderId())) {
            // Taken exams show the view-result image and others show the start-exam image, using
            // the same paperOrderId rule as the activity's click handler.
            iv_my_exam_list_start.setBackground(mContext.getResources().getDrawable(R.drawable.exam_look_result));
        } else {
            iv_my_exam_list_start.setBackground(mContext.getResources().getDrawable(R.drawable.exam_start_exam));
        }
        // The text reads "暂无" only when paperOrderStatus is present and not "4". When the status
        // is "4" or null, the high score is shown in blue, so a record with no status still takes
        // the score branch.
        if (exameLists.get(position).getPaperOrderStatus() != null && !TextUtils.equals("4", exameLists.get(position).getPaperOrderStatus())) {
            tv_my_exam_list_result.setText("暂无");
            tv_my_exam_list_result.setTextColor(mContext.getResources().getColor(R.color.color_ca));
        } else {
            tv_my_exam_list_result.setText(exameLists.get(position).getHightScore());
            tv_my_exam_list_result.setTextColor(mContext.getResources().getColor(R.color.basic_blue));
        }

        tv_my_exam_list_title.setText(exameLists.get(position).getTitle());
        tv_my_exam_list_start_time.setText("考试开始时间:" + exameLists.get(position).getStartTime());
        tv_my_exam_list_end_time.setText("考试结束时间:" + exameLists.get(position).getEndTime());
        // %s accepts whatever type the getter returns; for example, a duration of 90 shows as
        // 答题时间:90分钟.
        tv_my_exam_list_duration_time.setText(String.format("答题时间:%s分钟", exameLists.get(position).getDurationTime()));
        tv_my_exam_list_paper_score.setText(String.format("总分:%s分", exameLists.get(position).getPaperScore()));
        tv_my_exam_list_passing_score.setText(String.format("及格:%s分", exameLists.get(position).getPassingScore()));
        return view;
    }

}
