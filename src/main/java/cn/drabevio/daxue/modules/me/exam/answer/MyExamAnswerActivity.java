/*
 * Runs a timed exam one question at a time. The presenter is built with this activity in initData.
 * It is asked to fetch the paper, show a question and submit answers. The activity holds the
 * question list and the current index that every handler reads and writes. Option taps flip
 * per-option select flags and typed text is copied into the question's answer, and both feed the
 * check that colours and gates the next-question button. A main-thread Handler counts the
 * remaining time down once per loop period, starting when the exam explanation dialog is
 * confirmed. Back, submit and timeout all go through confirmation dialogs before anything is
 * finished or sent.
 */
package cn.drabevio.daxue.modules.me.exam.answer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.mine.MyExamAnswerEntity;
import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.DeletePubishDialog;
import cn.drabevio.daxue.widget.dialog.ExamExplainDialog;
import cn.drabevio.daxue.widget.dialog.ExamTimeOverDialog;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Describe My Exam Answer Activity
 */

public class MyExamAnswerActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    TextView tv_top_title;
    PullToRefreshMyScrollView prs_my_exam_list;
    NoScrollListView nslv_my_exam_answer_options;
    EmptyLinearLayout ell_my_exam_list_empty;
    TextView tv_my_exam_answer_title;
    TextView tv_my_exam_answer_result;
    TextView tv_my_exam_answer_exam_title;
    TextView tv_my_exam_answer_type;
    TextView tv_my_exam_answer_score;
    TextView tv_my_exam_answer_pre_question;
    TextView tv_my_exam_answer_next_question;
    EditText et_my_exam_answer_content;
    LinearLayout ll_my_exam_question;
    LinearLayout ll_my_exam_answer_content;
    MyExamAnswerOptionsAdapter myExamAnswerOptionsAdapter;
    public String paperId;
    public String paperOrderId;
    /**
     * Page number for loading; pull-down resets it to 1 and pull-up adds one before each fetch.
     */
    int page = 1;
    int totalQuestionsNum;
    public String newExamPaperOrderId;
    /**
     * Questions of the loaded paper; every answer check and handler indexes it by
     * courrentAnswerPosition, so it must hold that index before options are tapped or buttons
     * pressed.
     */
    List<MyExamAnswerEntity.RecordsBean> questionsList = new ArrayList<>();
    private MyExamAnswerPresenter presenter;
    /**
     * Index of the question on screen; the previous-question button lowers it and stops at 0.
     */
    int courrentAnswerPosition = 0;
    private DeletePubishDialog actionDialog;
    public String userChoose;
    /**
     * Remaining exam time in ticks, -1 until set; each tick lowers it by one, and a value below
     * zero means time is up.
     */
    public int paperExamDuration = -1;
    public boolean isHaveNextPageData;
    /**
     * Delay in milliseconds between countdown ticks, so one tick is one second.
     */
    public long mLoopTime = 1000;
    public int LOOP_MSG = 1001;
    private ExamTimeOverDialog examTimeOverDialog;
    private ExamExplainDialog examExplainDialog;

    /**
     * Bound to the main looper so each countdown tick runs on the UI thread and can update views;
     * messages with other codes are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOOP_MSG) {
                updateExamDuration();
            }
        }
    };

    /**
     * Shows the current value, queues the next tick, then decrements. A start value of 2 shows 2,
     * 1 and 0, and the tick after that, at -1, opens the time-over dialog and queues nothing more.
     */
    protected void updateExamDuration() {
        if (paperExamDuration >= 0) {
            tv_top_title.setText(TCUtils.formattedTime(paperExamDuration));
            mHandler.sendEmptyMessageDelayed(LOOP_MSG, mLoopTime);
            paperExamDuration--;
        } else {
            showExamTimeOverDialog();
        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_my_exam_answer;
    }

    /**
     * Binds views, reads the paper ids from the launch intent and wires listeners, and only then
     * creates the presenter and asks it for the exam detail, so the handlers are in place before
     * that request is made.
     */
    @Override
    protected void initData() {
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        paperId = getIntent().getStringExtra("paperId");
        paperOrderId = getIntent().getStringExtra("paperOrderId");
        prs_my_exam_list = findViewById(R.id.prs_my_exat_list);
        nslv_my_exam_answer_options = findViewById(R.id.nslv_my_exat_answer_options);
        ell_my_exam_list_empty = findViewById(R.id.ell_my_exat_list_empty);
        tv_my_exam_answer_title = findViewById(R.id.tv_my_exam_answer_title);
        tv_my_exam_answer_result = findViewById(R.id.tv_my_exam_answer_result);
        tv_my_exam_answer_exam_title = findViewById(R.id.tv_my_exam_answer_exam_title);
        tv_my_exam_answer_type = findViewById(R.id.tv_my_exam_answer_type);
        tv_my_exam_answer_score = findViewById(R.id.tv_my_exam_answer_score);
        tv_my_exam_answer_pre_question = findViewById(R.id.tv_my_exam_answer_pre_question);
        tv_my_exam_answer_next_question = findViewById(R.id.tv_my_exam_answer_next_question);
        ll_my_exam_answer_content = findViewById(R.id.ll_my_exam_answer_content);
        et_my_exam_answer_content = findViewById(R.id.et_my_exam_answer_content);
        // The watcher copies typed text into type 44 questions; it also fires when the field's
        // text is set by code.
        et_my_exam_answer_content.addTextChangedListener(watcher_account);
        ll_my_exam_question = findViewById(R.id.ll_my_exam_question);
        findViewById(R.id.tv_top_submit_paper).setOnClickListener(this);
        tv_my_exam_answer_pre_question.setOnClickListener(this);
        tv_my_exam_answer_next_question.setOnClickListener(this);
        ll_my_exam_question.setVisibility(View.VISIBLE);
        prs_my_exam_list.setOnRefreshListener(this);
        // Tapping an option flips its select flag; the position check ignores rows beyond the
        // current question's options.
        nslv_my_exam_answer_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position < questionsList.get(courrentAnswerPosition).getOptions().size()) {
                    if (questionsList.get(courrentAnswerPosition).getOptions().get(position).isSelect()) {
                        questionsList.get(courrentAnswerPosition).getOptions().get(position).setSelect(false);
                    } else {
                        // single-choice types (21, 28): clear the other options first
                        if (questionsList.get(courrentAnswerPosition).getType() == 21 ||
                                questionsList.get(courrentAnswerPosition).getType() == 28) {
                            for (int i = 0; i < questionsList.get(courrentAnswerPosition).getOptions().size(); i++) {
                                questionsList.get(courrentAnswerPosition).getOptions().get(i).setSelect(false);
                            }
                        }
                        // The tapped row is tinted at once; notifyDataSetChanged below then
                        // redraws every row from the flags, which also untints the rows cleared
                        // above.
                        questionsList.get(courrentAnswerPosition).getOptions().get(position).setSelect(true);
                        view.findViewById(R.id.ll_exam_answer_option_layout).setBackground(getResources().getDrawable(R.drawable.bg_item_friend_content_yellow));
                    }
                    myExamAnswerOptionsAdapter.notifyDataSetChanged();
                    // The next button gets a basic_blue background with white text when the
                    // current question counts as answered, else a white background with color_82
                    // text. checkIsWriteAnswer also stores the chosen letters as a side effect.
                    tv_my_exam_answer_next_question.setBackgroundColor(checkIsWriteAnswer() ? getResources().getColor(R.color.basic_blue) : getResources().getColor(R.color.white));
                    tv_my_exam_answer_next_question.setTextColor(checkIsWriteAnswer() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_82));
                }
            }
        });
        presenter = new MyExamAnswerPresenter(this);
        presenter.start();
        presenter.getMyExamDetail();
    }

    @Override
    public void onClick(View view) {
        // Returns early when BaseUtil.isFastClick(200L) reports a repeat click.
        if (BaseUtil.isFastClick(200L)) {
            return;
        }
        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_my_exam_answer_next_question:
                showClickNextQuestion();
                break;
            case R.id.tv_my_exam_answer_pre_question:
                showClickPreQuestion();
                break;
            case R.id.tv_top_submit_paper:
                // Both dialogs submit the whole paper on confirm; only the warning text differs,
                // depending on whether every question is answered.
                if (checkIsAllWriteAnswer()) {
                    showUploadAnswerDialog();
                } else {
                    showNodAnswerDialog();
                }
                break;

        }
    }

    /**
     * Saves any typed text before checking, then asks the presenter to submit this answer. An
     * unanswered question only gets a warning dialog, and nothing is sent.
     */
    private void showClickNextQuestion() {
        if (questionsList.get(courrentAnswerPosition).getType() == 44 &&
                !TextUtils.isEmpty(et_my_exam_answer_content.getText().toString().trim())) {
            questionsList.get(courrentAnswerPosition).setUserAnswer(et_my_exam_answer_content.getText().toString().trim());
        }
        if (checkIsWriteAnswer()) {
            presenter.submitUserExamAnswer();
        } else {
            noAnswerTheQuestionDialog();
        }
    }

    /**
     * At the first question it only shows a toast. Otherwise it saves typed text, moves back one
     * index and has the presenter redisplay the question.
     */
    private void showClickPreQuestion() {
        if (courrentAnswerPosition <= 0) {
            ToastUtil.showShort("已经是第一题");
            return;
        }
        if (questionsList.get(courrentAnswerPosition).getType() == 44 &&
                !TextUtils.isEmpty(et_my_exam_answer_content.getText().toString().trim())) {
            questionsList.get(courrentAnswerPosition).setUserAnswer(et_my_exam_answer_content.getText().toString().trim());
        }
        courrentAnswerPosition--;
        presenter.showExamQuestionDetail();
    }

    /**
     * 判断当前题目是否作答了
     */
    protected boolean checkIsWriteAnswer() {
        // For types 21, 22 and 28 it joins the first character of each selected option title with
        // commas. Selecting "A.x" and "C.y" gives "A,C", which is stored as the question's choice.
        // Option titles must be non-empty or substring throws. Type 44 counts as answered when its
        // saved text is non-empty. Any other type is never answered here.
        if (questionsList.get(courrentAnswerPosition).getType() == 21 ||
                questionsList.get(courrentAnswerPosition).getType() == 22 ||
                questionsList.get(courrentAnswerPosition).getType() == 28) {
            StringBuffer answers = null;
            for (int i = 0; i < questionsList.get(courrentAnswerPosition).getOptions().size(); i++) {
                if (questionsList.get(courrentAnswerPosition).getOptions().get(i).isSelect()) {
                    if (answers == null) {
                        answers = new StringBuffer(questionsList.get(courrentAnswerPosition).getOptions().get(i).getOptionTitle().substring(0, 1));
                    } else {
                        answers.append(",");
                        answers.append(questionsList.get(courrentAnswerPosition).getOptions().get(i).getOptionTitle().substring(0, 1));
                    }
                }
            }
            if (answers != null && answers.toString().length() > 0) {
                questionsList.get(courrentAnswerPosition).setUserChoose(answers.toString());
                return true;
            }
        }
        if (questionsList.get(courrentAnswerPosition).getType() == 44 &&
                !TextUtils.isEmpty(questionsList.get(courrentAnswerPosition).getUserAnswer())) {
            return true;
        }
        return false;
    }

    /**
     * 判断试卷是否做完全部题目了
     */
    protected boolean checkIsAllWriteAnswer() {
        // Applies the same rules to every question and returns false at the first unanswered one.
        // Unlike checkIsWriteAnswer, it stores no choices, treats types other than 21, 22, 28 and
        // 44 as answered, and returns true for an empty list.
        for (int i = 0; i < questionsList.size(); i++) {
            if (questionsList.get(i).getType() == 21 ||
                    questionsList.get(i).getType() == 22 ||
                    questionsList.get(i).getType() == 28) {
                StringBuffer answers = null;
                for (int j = 0; j < questionsList.get(i).getOptions().size(); j++) {
                    if (questionsList.get(i).getOptions().get(j).isSelect()) {
                        if (answers == null) {
                            answers = new StringBuffer(questionsList.get(i).getOptions().get(j).getOptionTitle().substring(0, 1));
                        } else {
                            answers.append(",");
                            answers.append(questionsList.get(i).getOptions().get(j).getOptionTitle().substring(0, 1));
                        }
                    }
                }
                if (answers == null || answers.toString().length() <= 0) {
                    return false;
                }
            }
            if (questionsList.get(i).getType() == 44) {
                if (TextUtils.isEmpty(questionsList.get(i).getUserAnswer())) {
                    return false;
                }
            }
        }
        return true;
    }

    private void noAnswerTheQuestionDialog() {
        // All confirmation dialogs share actionDialog, so any open one is dismissed before a new
        // one replaces it.
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = new DeletePubishDialog(this, "操作提示", "当前试题并未作答，请先作答！");
        actionDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // Confirming here only closes the dialog; the question index is not changed.
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }


    public void showUploadAnswerDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = new DeletePubishDialog(this, "提交试卷", "您确定马上提交试卷吗？");
        actionDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // Submits the paper, then closes the dialog.
                presenter.submitUserExamPaper();
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    public void showNodAnswerDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = new DeletePubishDialog(this, "提交试卷", "你还有题目未完成，确定交卷吗？");
        actionDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                presenter.submitUserExamPaper();
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    public void showExamTimeOverDialog() {
        if (examTimeOverDialog != null) {
            examTimeOverDialog.dismiss();
            examTimeOverDialog = null;
        }
        // Confirming submits the paper; by the time this dialog opens, the countdown has already
        // stopped queueing ticks.
        examTimeOverDialog = new ExamTimeOverDialog(this);
        examTimeOverDialog.setmDialogConfirmClick(new ExamTimeOverDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                presenter.submitUserExamPaper();
                examTimeOverDialog.dismiss();
            }
        });
        examTimeOverDialog.show();
    }

    public void showExamExplainDialog(String examTitle, String examNote) {
        if (examExplainDialog != null) {
            examExplainDialog.dismiss();
            examExplainDialog = null;
        }
        examExplainDialog = new ExamExplainDialog(this, examTitle, examNote);
        examExplainDialog.setmDialogConfirmClick(new ExamExplainDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // Confirming the explanation starts the countdown; the first tick shows the time
                // right away rather than after a delay.
                updateExamDuration();
                examExplainDialog.dismiss();
            }
        });
        examExplainDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it shows the exit dialog, and finish runs only on
        // confirm.
        showExitExamDialog();
    }

    private void showExitExamDialog() {
        if (actionDialog != null) {
            actionDialog.dismiss();
            actionDialog = null;
        }
        actionDialog = new DeletePubishDialog(this, "退出考试", "退出考试之后本次考试无效，您确定退出试卷吗？");
        actionDialog.setmDialogConfirmClick(new DeletePubishDialog.DialogConfirmClick() {
            @Override
            public void onDialogConfirmClick() {
                // Leaving this way submits nothing; only finish is called.
                finish();
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Mode BOTH keeps pull-down and pull-up enabled after either refresh.
        prs_my_exam_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Clears the list and resets to page 1 before refetching, so already loaded questions are
        // not kept alongside the new ones.
        questionsList.clear();
        page = 1;
        presenter.getMyExamDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        prs_my_exam_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Requests the next page; questions already in the list stay.
        page++;
        presenter.getMyExamDetail();
    }

    private TextWatcher watcher_account = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only type 44 questions keep the text. It is stored trimmed on every change, so
            // moving back keeps a partly typed answer. The next button is recoloured the same way
            // as for option taps.
            if (questionsList.get(courrentAnswerPosition).getType() == 44) {
                questionsList.get(courrentAnswerPosition).setUserAnswer(et_my_exam_answer_content.getText().toString().trim());
                tv_my_exam_answer_next_question.setBackgroundColor(checkIsWriteAnswer() ? getResources().getColor(R.color.basic_blue) : getResources().getColor(R.color.white));
                tv_my_exam_answer_next_question.setTextColor(checkIsWriteAnswer() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_82));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes queued ticks so no countdown message is handled after the screen is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
