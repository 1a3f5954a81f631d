/*
 * RecyclerView adapter showing one collapsible row per answered question. Each row shows a
 * numbered title, a status icon chosen from paperOrderStatus and the record's correctness fields,
 * and, when the record's spread flag is set, a detail area with the explanation and the correct
 * and user answers. Tapping a row flips that record's spread flag and redraws the list, so the
 * expanded state is stored in the records themselves, not in the views. The list is the activity's
 * questionsLists, held by reference, so rows the presenter appends appear after a notify.
 */
package cn.drabevio.daxue.modules.me.exam.analyze;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.mine.MyExamAnalyzeEntity;

import java.util.List;

/**
 * 描述：    题解
 */

public class MyExamAnalyzeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object that the activity fills; it is never copied here, so getItemCount and row
     * clicks see every appended record.
     */
    private final List<MyExamAnalyzeEntity.RecordsBean> exameLists;
    private final Context mContext;

    /**
     * Order status from the first response: only "4" shows right or wrong icons, and any other
     * value, null included, shows the unknown icon.
     */
    String paperOrderStatus;

    public MyExamAnalyzeAdapter(Context context, List<MyExamAnalyzeEntity.RecordsBean> datas, String
            paperOrderStatus) {
        this.mContext = context;
        this.exameLists = datas;
        this.paperOrderStatus = paperOrderStatus;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Gives every position a span of one column, which with the activity's one-column grid
            // makes each row full width.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = 1;
                    int itemType = getItemViewType(position);
                    spanSize = 1;
                    return spanSize;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row is a HolderContant inflated from the question
        // content layout.
        return new HolderContant(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_exam_analyze_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HolderContant) {
            bindContant((HolderContant) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return exameLists.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void bindContant(HolderContant mHolder, int position) {
        MyExamAnalyzeEntity.RecordsBean beans = exameLists.get(position);
        showUserAnserStute(beans, mHolder.iv_my_exam_analyze_anser_order);
        // Titles are numbered from 1 by list position, e.g. position 0 with title "X" shows "1.X";
        // because pages are appended, numbering continues across pages.
        mHolder.tv_my_exam_analyze_title.setText(String.valueOf(position + 1) + "." + beans.getQuestionTitle());
        mHolder.ll_my_exam_analyze_detail.setVisibility(beans.isSpread() ? View.VISIBLE : View.GONE);
        // Expanded rows turn the arrow to 90 degrees and let the title wrap; collapsed rows use
        // 270 degrees and a single line.
        if (beans.isSpread()) {
            mHolder.iv_my_exam_analy_arrow.setRotation(90);
            mHolder.tv_my_exam_analyze_title.setSingleLine(false);
        } else {
            mHolder.iv_my_exam_analy_arrow.setRotation(270);
            mHolder.tv_my_exam_analyze_title.setSingleLine(true);
        }

        mHolder.tv_my_exam_analyze_analyze.setText(beans.getQuestionDescription());
        // Type 44 puts labels and values in separate views and shows correctChoose and userAnswer;
        // every other type joins each label with correctChoose or userChoose in one view and hides
        // the second views. Both branches set visibility because holders are reused for rows of
        // different types.
        if (beans.getQuestionType() == 44) {
            mHolder.tv_my_exam_analyze_right_answer_1.setText("正确答案:");
            mHolder.tv_my_exam_analyze_user_answer_1.setText("我的答案:");
            mHolder.tv_my_exam_analyze_right_answer_2.setText(beans.getCorrectChoose());
            mHolder.tv_my_exam_analyze_user_answer_2.setText(beans.getUserAnswer());
            mHolder.tv_my_exam_analyze_right_answer_2.setVisibility(View.VISIBLE);
            mHolder.tv_my_exam_analyze_user_answer_2.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_my_exam_analyze_right_answer_1.setText("正确答案:" + beans.getCorrectChoose());
            mHolder.tv_my_exam_analyze_user_answer_1.setText("我的答案:" + beans.getUserChoose());
            mHolder.tv_my_exam_analyze_right_answer_2.setVisibility(View.GONE);
            mHolder.tv_my_exam_analyze_user_answer_2.setVisibility(View.GONE);
        }

    }

    /**
     * 显示用户当前答案的情况
     *
     * @param beans                  获取当前试卷状态 4:为已完成，其余则显示未截止 ，isUserCorrect";//1是正确的
     * @param iv_my_exam_analyze_anser_order 显示用户答案的情况
     */
    private void showUserAnserStute(MyExamAnalyzeEntity.RecordsBean beans, ImageView
            iv_my_exam_analyze_anser_order) {
        // Icon rules: a status other than "4" gives unknown; a question that is not type 22 gives
        // right or error depending on whether isUserCorrect is "1"; a type-22 question whose
        // isUserCorrect is not "1" gives error.
        if (TextUtils.equals("4", paperOrderStatus)) {
            if (beans.getQuestionType() == 22) {//多选题
                if (TextUtils.equals("1", beans.getIsUserCorrect())) {
                    // A type-22 answer marked correct but with an empty correct or user choice
                    // gets the right_1 icon without the per-option check.
                    if (TextUtils.isEmpty(beans.getCorrectChoose()) || TextUtils.isEmpty(beans.getUserChoose())) {
                        iv_my_exam_analyze_anser_order.setBackground(mContext.getResources().getDrawable(R
                                .drawable.my_exam_analyze_anser_right_1));
                    } else {
                        //子母，所有正确选项是否都选(全对)
                        boolean isAllUserCorrect = true;
                        // Splits correctChoose on commas and requires each piece to occur as a
                        // substring of userChoose; e.g. correct "A,C" with user "A,B,C" gives the
                        // right icon, while correct "A,C" with user "A" stops at "C" and gives
                        // right_1.
                        String[] correctArr = beans.getCorrectChoose().split(",");
                        for (int i = 0; i < correctArr.length; i++) {
                            String string = correctArr[i];
                            if (beans.getUserChoose().contains(string)) {
                                continue;
                            } else {
                                isAllUserCorrect = false;
                                break;
                            }
                        }

                        iv_my_exam_analyze_anser_order.setBackground(mContext.getResources().getDrawable
                                (isAllUserCorrect ? R.drawable.my_exam_analyze_anser_right : R
                                        .drawable.my_exam_analyze_anser_right_1));
                    }
                } else {
                    iv_my_exam_analyze_anser_order.setBackground(mContext.getResources().getDrawable(R
                            .drawable.my_exam_analyze_anser_error));
                }
            } else {
                iv_my_exam_analyze_anser_order.setBackground(mContext.getResources().getDrawable(TextUtils.equals
                        ("1", beans.getIsUserCorrect()) ? R.drawable.my_exam_analyze_anser_right : R.drawable
                        .my_exam_analyze_anser_error));
            }
        } else {
            iv_my_exam_analyze_anser_order.setBackground(mContext.getResources().getDrawable(R.drawable
                    .my_exam_analyze_anser_unknown));
        }
    }

    /**
     * Holder caching the row's views; its constructor also attaches the row click that toggles
     * expansion.
     */
    public class HolderContant extends RecyclerView.ViewHolder {


        TextView tv_my_exam_analyze_title;
        LinearLayout ll_my_exam_analyze_detail;
        TextView tv_my_exam_analyze_right_answer_1;
        TextView tv_my_exam_analyze_right_answer_2;
        TextView tv_my_exam_analyze_user_answer_1;
        TextView tv_my_exam_analyze_user_answer_2;
        TextView tv_my_exam_analyze_analyze;
        ImageView iv_my_exam_analy_arrow;
        ImageView iv_my_exam_analyze_anser_order;

        public HolderContant(View itemView) {
            super(itemView);
            tv_my_exam_analyze_title = (TextView) itemView.findViewById(R.id.tv_my_exam_analyze_title);
            ll_my_exam_analyze_detail = (LinearLayout) itemView.findViewById(R.id.ll_my_exam_analyze_detail);
            tv_my_exam_analyze_right_answer_1 = (TextView) itemView.findViewById(R.id
                    .tv_my_exam_analyze_right_answer_1);
            tv_my_exam_analyze_right_answer_2 = (TextView) itemView.findViewById(R.id
                    .tv_my_exam_analyze_right_answer_2);
            tv_my_exam_analyze_user_answer_1 = (TextView) itemView.findViewById(R.id
                    .tv_my_exam_analyze_user_answer_1);
            tv_my_exam_analyze_user_answer_2 = (TextView) itemView.findViewById(R.id
                    .tv_my_exam_analyze_user_answer_2);
            tv_my_exam_analyze_analyze = (TextView) itemView.findViewById(R.id.tv_my_exam_analyze_analyze);
            iv_my_exam_analy_arrow = (ImageView) itemView.findViewById(R.id.iv_my_exam_analy_arrow);
            iv_my_exam_analyze_anser_order = (ImageView) itemView.findViewById(R.id
                    .iv_my_exam_analyze_anser_order);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles isSpread on the record at the holder's current position, then
                    // notifyDataSetChanged rebinds every row, and bindContant reads the new flag
                    // to show or hide the detail area.
                    exameLists.get(getPosition()).setSpread(!exameLists.get(getPosition()).isSpread());
                    notifyDataSetChanged();
                }
            });
        }
    }
}
