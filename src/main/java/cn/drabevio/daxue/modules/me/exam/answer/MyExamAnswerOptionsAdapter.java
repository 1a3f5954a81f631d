/*
 * Adapts one question's option list to the options list view. Each row shows the option's order
 * letter, its text, and a yellow or white background chosen from its select flag. Each title is
 * split by position: the first character is the letter, and the text starts at index 2.
 */
package cn.drabevio.daxue.modules.me.exam.answer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.mine.MyExamAnswerEntity;

import java.util.List;

/**
 * @ Describe Exam Answer Options Adapter
 */

public class MyExamAnswerOptionsAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so select flags changed elsewhere show after
     * notifyDataSetChanged.
     */
    private final List<MyExamAnswerEntity.RecordsBean.OptionsBean> optionsLists;
    private final Context mContext;

    public MyExamAnswerOptionsAdapter(Context context, List<MyExamAnswerEntity.RecordsBean.OptionsBean> collectArticleLabels) {
        mContext = context;
        optionsLists = collectArticleLabels;
    }

    @Override
    public int getCount() {
        return optionsLists.size();
    }

    @Override
    public MyExamAnswerEntity.RecordsBean.OptionsBean getItem(int i) {
        return optionsLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so each row's background
        // always matches the current flags.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_my_exam_answer_option, null);
        TextView ty_my_exam_answer_option_content = (TextView) rootView.findViewById(R.id.ty_my_exam_answer_option_content);
        TextView ty_my_exam_answer_option_order = (TextView) rootView.findViewById(R.id.ty_my_exam_answer_option_order);
        // A title such as "B.Blue" gives order "B" and content "Blue"; a title shorter than two
        // characters makes substring throw.
        ty_my_exam_answer_option_content.setText(optionsLists.get(i).getOptionTitle().substring(2));
        ty_my_exam_answer_option_order.setText(optionsLists.get(i).getOptionTitle().substring(0, 1));
        rootView.findViewById(R.id.ll_exam_answer_option_layout).setBackground(optionsLists.get(i).isSelect() ? mContext.getResources().getDrawable(R.drawable.bg_item_friend_content_yellow) : mContext.getResources().getDrawable(R.drawable.bg_item_friend_content_white));
        return rootView;
    }
}
