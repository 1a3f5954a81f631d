/*
 * Drives a one-question-at-a-time exam screen, reading and writing all its paging, position and
 * list state on the activity it was given. getMyExamDetail fetches the current page of questions,
 * appends it to the activity's question list, records whether more pages exist and renders the
 * question at the current position. submitUserExamAnswer posts the current question's answer, then
 * shows the next loaded question, loads the next page, or asks for final hand-in at the last
 * question. submitUserExamPaper closes the attempt, opens the analysis screen and finishes the
 * activity with result code 666.
 */
package cn.drabevio.daxue.modules.me.exam.answer;

import android.content.Intent;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.mine.MyExamAnswerEntity;
import cn.drabevio.daxue.beans.mine.MyExamResultEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.me.exam.analyze.MyExamAnalyzeActivity;
import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;

import com.google.gson.Gson;

import java.net.URLEncoder;

public class MyExamAnswerPresenter implements MyExamAnswerContract.Presenter {

    private MyExamAnswerActivity mActivity;
    /**
     * Holds the options of the last submitted question as JSON, reassigned on each
     * submitUserExamAnswer call before it is encoded and sent.
     */
    private String toJson;

    public MyExamAnswerPresenter(MyExamAnswerActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void getMyExamDetail() {
        // Requests a fixed page size of 10 for the activity's 1-based page, so each later page
        // adds up to 10 more records to the same list.
        HttpClients.subscribe(HttpClients.apiStore().getMyExamAnswer(mActivity.paperId, mActivity.paperOrderId, mActivity.page, 10), new DefaultSubscriber<MyExamAnswerEntity>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opened here is closed in both onNext and onCompleted, so it
                // is dismissed whichever of them runs.
                mActivity.showLoadingDialog();
            }

            @Override
            public void onNext(MyExamAnswerEntity entity) {
                super.onCompleted();
                mActivity.stopLoadingDialog();
                mActivity.prs_my_exam_list.onRefreshComplete();
                if (entity == null) {
                    return;
                }
                mActivity.tv_my_exam_answer_title.setText(entity.getPaperTitle());
                mActivity.totalQuestionsNum = entity.getTotal();
                // The counter is position plus one over the server total: position 0 with a total
                // of 25 reads "1/25题".
                mActivity.tv_my_exam_answer_result.setText(String.format("%d/%d题", mActivity.courrentAnswerPosition + 1, mActivity.totalQuestionsNum));
                // This order id, not the one the screen was opened with, is what the answer and
                // hand-in requests send later.
                mActivity.newExamPaperOrderId = entity.getNewExamPaperOrderId();
                if (entity.getPaperDurationTimeLimit() != null && mActivity.page == 1) {
                    // The limit arrives in minutes as a string and is stored in seconds. For
                    // example, "30" becomes 1800. When it is null, or on a later page while the
                    // countdown runs, the duration and title are left as they are.
                    mActivity.paperExamDuration = Integer.parseInt(entity.getPaperDurationTimeLimit()) * 60;
                    mActivity.tv_top_title.setText(TCUtils.formattedTime(mActivity.paperExamDuration));
                }
                // Pulling is disabled because new pages are fetched by answering the last loaded
                // question, not by a pull gesture.
                mActivity.prs_my_exam_list.setMode(PullToRefreshBase.Mode.DISABLED);
                // For example, current 3 with pages 3 marks the last page, so answering its last
                // question leads to hand-in instead of another fetch.
                if (entity.getCurrent() >= entity.getPages()) {
                    mActivity.isHaveNextPageData = false;
                } else {
                    mActivity.isHaveNextPageData = true;
                }
                // Records are appended, never replaced, so the position keeps counting across the
                // whole combined list and earlier answers stay in place.
                mActivity.questionsList.addAll(entity.getRecords());
                // Only the first page shows the rules, whose confirm starts the one countdown.
                if (mActivity.page == 1) {
                    mActivity.showExamExplainDialog(entity.getIsSubmitAllow(), entity.getKaoShiShuoMing());
                }
                // With no questions the empty view is shown and nothing is rendered, since
                // showExamQuestionDetail indexes into the list.
                if (mActivity.questionsList.size() <= 0) {
                    mActivity.ell_my_exam_list_empty.setVisibility(View.VISIBLE);
                } else {
                    mActivity.ell_my_exam_list_empty.setVisibility(View.GONE);
                    showExamQuestionDetail();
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

    @Override
    public void submitUserExamAnswer() {
        // URLEncoder.encode declares a checked exception; any exception from building the request
        // is printed and no request is subscribed.
        try {
            // The options are serialized as they are at this moment, so choices held on the
            // question's option objects travel with the answer.
            toJson = new Gson().toJson(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getOptions());
            LogUtil.e(toJson);
            HttpClients.subscribe(HttpClients.apiStore().submitUserExamAnswer (mActivity.newExamPaperOrderId, String.valueOf(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getId()),
                    String.valueOf(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getType()),
                    mActivity.questionsList.get(mActivity.courrentAnswerPosition).getUserChoose(),
                    URLEncoder.encode(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getUserAnswer(), "UTF-8"),
                    URLEncoder.encode(toJson, "UTF-8")), new DefaultSubscriber<MyExamAnswerEntity>() {

                @Override
                public void onStart() {
                    super.onStart();
                    mActivity.showLoadingDialog();
                }

                @Override
                public void onNext(MyExamAnswerEntity entity) {
                    super.onCompleted();
                    mActivity.stopLoadingDialog();
                    if (entity == null) {
                        return;
                    }
                    // At the last loaded question with no more pages, hand-in is offered. At the
                    // last loaded question with more pages, page and position both advance before
                    // the fetch, so the position already points at the first record of the new
                    // page: with 10 loaded and position 9, page becomes 2, position 10, and the
                    // fetch appends records 10 to 19 and renders index 10. Otherwise the next
                    // loaded question is shown.
                    if (mActivity.courrentAnswerPosition >= mActivity.questionsList.size() - 1 && mActivity.isHaveNextPageData == false) {
                        mActivity.showUploadAnswerDialog();
                    } else if (mActivity.courrentAnswerPosition >= mActivity.questionsList.size() - 1 && mActivity.isHaveNextPageData == true) {
                        mActivity.page++;
                        mActivity.courrentAnswerPosition++;
                        getMyExamDetail();
                    } else {
                        mActivity.courrentAnswerPosition++;
                        showExamQuestionDetail();
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mActivity.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitUserExamPaper() {
        // Hands in the attempt identified by the order id received with the questions.
        HttpClients.subscribe(HttpClients.apiStore().submitUserExamPaper(mActivity.newExamPaperOrderId),
                new DefaultSubscriber<MyExamResultEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mActivity.showLoadingDialog();
                    }

                    @Override
                    public void onNext(MyExamResultEntity entity) {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                        if (entity == null) {
                            return;
                        }
                        // The analysis screen is opened with the new attempt's order id so it
                        // shows the answers just handed in.
                        mActivity.go(MyExamAnalyzeActivity.class, "paperId", mActivity.paperId, "paperOrderId", mActivity.newExamPaperOrderId);
                        Intent intent = new Intent();
                        // Result code 666 tells a caller that started this screen with request
                        // code 888 that the attempt was handed in.
                        mActivity.setResult(666, intent);
                        mActivity.finish();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mActivity.stopLoadingDialog();
                    }
                });
    }

    /**
     * Renders the question at the current position; the list must be non-empty and the position
     * within it.
     */
    public void showExamQuestionDetail() {
        mActivity.tv_my_exam_answer_result.setText(String.format("%d/%d题", mActivity.courrentAnswerPosition + 1, mActivity.totalQuestionsNum));
        // The previous button is drawn as inactive, white with grey text, only on the first
        // question.
        if (mActivity.courrentAnswerPosition <= 0) {
            mActivity.tv_my_exam_answer_pre_question.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            mActivity.tv_my_exam_answer_pre_question.setTextColor(mActivity.getResources().getColor(R.color.color_82));
        } else {
            mActivity.tv_my_exam_answer_pre_question.setBackgroundColor(mActivity.getResources().getColor(R.color.basic_blue));
            mActivity.tv_my_exam_answer_pre_question.setTextColor(mActivity.getResources().getColor(R.color.white));
        }
        // The next button reads "交卷" only on the last question of the last page, matching the
        // hand-in branch of submitUserExamAnswer; elsewhere it reads "下一题".
        if (mActivity.courrentAnswerPosition >= mActivity.questionsList.size() - 1 && mActivity.isHaveNextPageData == false) {
            mActivity.tv_my_exam_answer_next_question.setText("交卷");
        } else {
            mActivity.tv_my_exam_answer_next_question.setText("下一题");
        }
        // The next button is highlighted only while the activity's checkIsWriteAnswer returns true
        // for the current question.
        mActivity.tv_my_exam_answer_next_question.setBackgroundColor(mActivity.checkIsWriteAnswer() ?
                mActivity.getResources().getColor(R.color.basic_blue) :
                mActivity.getResources().getColor(R.color.white));
        mActivity.tv_my_exam_answer_next_question.setTextColor(mActivity.checkIsWriteAnswer() ?
                mActivity.getResources().getColor(R.color.white) :
                mActivity.getResources().getColor(R.color.color_82));
        mActivity.tv_my_exam_answer_exam_title.setText(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getTitle());
        mActivity.tv_my_exam_answer_type.setText(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getTypeStr());
        mActivity.tv_my_exam_answer_score.setText(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getQuestionScore() + "分");
        // Types 21, 22 and 28 show the option list, with a new adapter over the current question's
        // options each time a question is shown.
        if (mActivity.questionsList.get(mActivity.courrentAnswerPosition).getType() == 21 ||
                mActivity.questionsList.get(mActivity.courrentAnswerPosition).getType() == 22 ||
                mActivity.questionsList.get(mActivity.courrentAnswerPosition).getType() == 28) {
            mActivity.ll_my_exam_answer_content.setVisibility(View.GONE);
            mActivity.nslv_my_exam_answer_options.setVisibility(View.VISIBLE);
            mActivity.myExamAnswerOptionsAdapter = new MyExamAnswerOptionsAdapter(mActivity, mActivity.questionsList.get(mActivity.courrentAnswerPosition).getOptions());
            mActivity.nslv_my_exam_answer_options.setAdapter(mActivity.myExamAnswerOptionsAdapter);
        } else if (mActivity.questionsList.get(mActivity.courrentAnswerPosition).getType() == 44) {
            mActivity.ll_my_exam_answer_content.setVisibility(View.VISIBLE);
            mActivity.et_my_exam_answer_content.setText(mActivity.questionsList.get(mActivity.courrentAnswerPosition).getUserAnswer());
            mActivity.et_my_exam_answer_content.setSelection(mActivity.et_my_exam_answer_content.getText().toString().length());
            mActivity.nslv_my_exam_answer_options.setVisibility(View.GONE);
        } else {
            // Any other type hides both the option list and the text box, leaving only the title,
            // type and score.
            mActivity.ll_my_exam_answer_content.setVisibility(View.GONE);
            mActivity.nslv_my_exam_answer_options.setVisibility(View.GONE);
        }
    }
}
