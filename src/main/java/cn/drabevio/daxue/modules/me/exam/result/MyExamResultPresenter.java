/*
 * Loads one paper's attempt records and writes them into the result activity's views and shared
 * record list. Every callback touches the activity's fields directly, so the activity must have
 * found its views before getMyExamDetail is called.
 */
package cn.drabevio.daxue.modules.me.exam.result;

import android.text.TextUtils;
import android.view.View;

import cn.drabevio.daxue.beans.mine.MyExamRecordEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

public class MyExamResultPresenter implements MyExamResultContract.Presenter {

    private MyExamResultActivity mActivity;

    public MyExamResultPresenter(MyExamResultActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getMyExamDetail() {
        // The request carries only the paper id.
        HttpClients.subscribe(HttpClients.apiStore().getMyExamAnswerList(mActivity.paperId), new DefaultSubscriber<MyExamRecordEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(MyExamRecordEntity entity) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                // The refresh spinner is stopped even when the entity is null, so a pull never
                // stays stuck in its refreshing state.
                mActivity.prs_my_exam_list.onRefreshComplete();
                if (entity == null) {
                    return;
                }
                mActivity.tv_top_title.setText(entity.getPaperTitle());
                mActivity.tv_my_exam_answer_start_time.setText("考试开始时间:" + entity.getStartTime());
                mActivity.tv_my_exam_answer_end_time.setText("考试结束时间:" + entity.getEndTime());
                mActivity.tv_my_exam_answer_result.setText(String.format("答题时间:%s分钟 总分:%s分 及格:%s分",
                        entity.getDurationTime(), entity.getPaperScore(), entity.getPassingScore()));
                // The best score is shown only when the order status equals "4"; any other status,
                // including null, shows "暂无".
                if (TextUtils.equals("4", entity.getPaperOrderStatus())) {
                    mActivity.tv_my_exam_result_max_score.setText(entity.getMaxScore());
                } else {
                    mActivity.tv_my_exam_result_max_score.setText("暂无");
                }
                // After a load only pull-down stays enabled, until a pull sets the mode back to
                // BOTH.
                mActivity.prs_my_exam_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mActivity.examRecordList.addAll(entity.getOrderList());
                // The adapter is created once over the shared list; later loads only notify it,
                // because it already holds the same list.
                if (mActivity.myExamResultRecordAdapter == null) {
                    mActivity.myExamResultRecordAdapter = new MyExamResultRecordAdapter(mActivity, mActivity.examRecordList);
                    mActivity.nslv_my_exam_answer_options.setAdapter(mActivity.myExamResultRecordAdapter);
                } else {
                    mActivity.myExamResultRecordAdapter.notifyDataSetChanged();
                }
                if (mActivity.examRecordList.size() <= 0) {
                    mActivity.ell_my_exam_list_empty.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_my_exam_list_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_exam_list.onRefreshComplete();
            }
        });
    }
}
