/*
 * Robolectric tests drive the exam list, answer, result and analysis screens against the test
 * server and read its examOrders table back to check what the app stored. Intents are built from
 * string extras given in key and value pairs, and each started screen is taken off the shadow
 * application's queue. startExam logs in, opens a paper for a new attempt and accepts its rules,
 * so the tests start on the first question. choose, secondsLeft, lastAttempt and answer then act
 * on that screen and read the newest stored attempt. The countdown test moves the main looper's
 * clock by hand to check the timer and the time-over hand-in.
 */
package cn.drabevio.daxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.modules.MainActivity;
import cn.drabevio.daxue.modules.me.exam.analyze.MyExamAnalyzeActivity;
import cn.drabevio.daxue.modules.me.exam.answer.MyExamAnswerActivity;
import cn.drabevio.daxue.modules.me.exam.result.MyExamResultActivity;
import cn.drabevio.daxue.widget.dialog.ExamExplainDialog;
import cn.drabevio.daxue.widget.dialog.ExamTimeOverDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** E1 to E4: the exam list, taking a timed exam, its attempts and its analysis; marking and the countdown. */
public class ExamTest extends AppTest {

    /**
     * Builds an explicit intent with string extras given as alternating key and value, so
     * ("paperId", "1", "paperOrderId", "-1") sets two extras; the count of extras must be even.
     */
    private static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /**
     * Waits until the app has started a screen, then pops that intent off the shadow application's
     * queue, so each call consumes one intent and the next call sees the following one.
     */
    private static Intent nextStarted() {
        Screens.await(Screens::started);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The paper's exam screen as the list opens it, with its rules accepted. */
    private static Activity startExam(String paperId) {
        logInToMain("13800000001", "daxue123");
        // An order id of "-1" is what the list and the retake button pass for a new attempt, as
        // the tests below check.
        Activity exam = Screens.launch(intent(MyExamAnswerActivity.class, "paperId", paperId, "paperOrderId", "-1"));
        // The counter reads "1/" only once the paper has loaded, so waiting for it comes before
        // the rules dialog is fetched as the latest dialog.
        assertTrue(Screens.await(() -> text(exam, R.id.tv_my_exam_answer_result).startsWith("1/")));
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof ExamExplainDialog);
        assertEquals("考试规则", ((TextView) rules.findViewById(R.id.tv_dialog_exam_explain_title)).getText().toString());
        // The button with the cancel id is the one that accepts the rules and leaves the first
        // question showing.
        rules.findViewById(R.id.tv_dialog_exam_explain_cancle).performClick();
        while (Screens.started()) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents queued while the paper loaded were drained just above, so a test's next
        // nextStarted call sees only what it triggers itself.
        return exam;
    }

    /**
     * Clicks the option row at that position, using the position as the id too; on a
     * multiple-choice question each call adds one option, so choosing 0 then 2 is stored as "A,C".
     */
    private static void choose(Activity exam, int option) {
        ListView options = exam.findViewById(R.id.nslv_my_exat_answer_options);
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /**
     * Parses the title as minutes and seconds, e.g. "29:58" gives 29 * 60 + 58 = 1798.
     */
    private static int secondsLeft(Activity exam) {
        String[] time = text(exam, R.id.tv_top_title).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    /**
     * Rows are taken as appended, so the last row of examOrders is the attempt the current test
     * made.
     */
    private JsonObject lastAttempt() {
        return server.table("examOrders").get(server.table("examOrders").size() - 1).getAsJsonObject();
    }

    /**
     * Reads one field of one question's stored answer, e.g. answer("101", "userChoose") gives "A".
     */
    private String answer(String questionId, String field) {
        return lastAttempt().getAsJsonObject("answers").getAsJsonObject(questionId).get(field).getAsString();
    }

    @Test
    public void examListShowsThePapersAndOpensAResultOrANewExam() {
        MainActivity main = logInToMain("13800000001", "daxue123");
        tap(main, R.id.ll_tab_study);
        tap(main, R.id.mciv_study_exame_center);
        Activity list = Screens.next();
        ListView papers = list.findViewById(R.id.nslv_my_exat_answer_options);
        assertTrue(Screens.await(() -> papers.getAdapter() != null));
        assertEquals(2, papers.getAdapter().getCount());
        // The first paper has a best score of 20 and opens its results; the second shows "暂无" and
        // opens a new exam with order id -1.
        assertEquals("安全生产知识测试|20|总分:30分|", MeTest.row(papers, 0, R.id.tv_my_exam_list_title,
                R.id.tv_my_exam_list_result, R.id.tv_my_exam_list_paper_score));
        assertEquals("企业文化综合考试|暂无|答题时间:2分钟|", MeTest.row(papers, 1, R.id.tv_my_exam_list_title,
                R.id.tv_my_exam_list_result, R.id.tv_my_exam_list_duration));

        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        Intent result = nextStarted();
        assertEquals(MyExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("paperId"));
        Screens.pass(300);
        papers.performItemClick(papers.getAdapter().getView(1, null, papers), 1, 1);
        Intent exam = nextStarted();
        assertEquals(MyExamAnswerActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("2|-1", exam.getStringExtra("paperId") + "|" + exam.getStringExtra("paperOrderId"));
    }

    @Test
    public void takingAnExamSendsEachAnswerAndHandsItInForMarking() {
        Activity exam = startExam("1");
        // The paper allows 30 minutes, so more than 1797 seconds left means under three seconds
        // passed while it loaded.
        assertTrue(secondsLeft(exam) > 30 * 60 - 3);
        assertEquals("单选题", text(exam, R.id.tv_my_exam_answer_type));
        assertEquals("发现火灾隐患时，首先应该怎么做？", text(exam, R.id.tv_my_exam_answer_exam_title));
        choose(exam, 0);
        tap(exam, R.id.tv_my_exam_answer_next_question);
        assertTrue(Screens.await(() -> "2/3题".equals(text(exam, R.id.tv_my_exam_answer_result))));
        // The single-choice answer is stored once the next question opens, with userChoose "A" and
        // an empty userAnswer.
        assertEquals("A|", answer("101", "userChoose") + "|" + answer("101", "userAnswer"));

        assertEquals("多选题", text(exam, R.id.tv_my_exam_answer_type));
        choose(exam, 0);
        choose(exam, 2);
        tap(exam, R.id.tv_my_exam_answer_next_question);
        assertTrue(Screens.await(() -> "3/3题".equals(text(exam, R.id.tv_my_exam_answer_result))));
        assertEquals("A,C", answer("102", "userChoose"));

        assertEquals("问答题", text(exam, R.id.tv_my_exam_answer_type));
        // On the last question the next button turns into the hand-in button.
        assertEquals("交卷", text(exam, R.id.tv_my_exam_answer_next_question));
        // The spaces around "119" are typed on purpose; the stored answer below has them trimmed.
        type(exam, R.id.et_my_exam_answer_content, " 119 ");
        tap(exam, R.id.tv_my_exam_answer_next_question);
        assertEquals("119", answer("103", "userAnswer"));
        // Confirms the hand-in dialog, which marks the paper and opens its analysis.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete_confirm).performClick();

        Intent analysis = nextStarted();
        assertEquals(MyExamAnalyzeActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(lastAttempt().get("paperOrderId").getAsString(), analysis.getStringExtra("paperOrderId"));
        assertTrue(exam.isFinishing());
        // The exam screen finishes with result code 666 for the screen that opened it.
        assertEquals(666, shadowOf(exam).getResultCode());
        // right 10, two of three right options and no wrong one 5, free text right 10
        assertEquals("4|25", lastAttempt().get("paperOrderStatus").getAsString() + "|" + lastAttempt().get("paperOrderScore").getAsString());
    }

    @Test
    public void resultShowsTheAttemptsAndOffersARetake() {
        logInToMain("13800000001", "daxue123");
        Activity result = Screens.launch(intent(MyExamResultActivity.class, "paperId", "1"));
        assertTrue(Screens.await(() -> "安全生产知识测试".equals(text(result, R.id.tv_top_title))));
        assertEquals("20", text(result, R.id.tv_my_exam_result_max_score));
        ListView attempts = result.findViewById(R.id.nslv_my_exam_answer_options);
        assertEquals(1, attempts.getAdapter().getCount());
        // MeTest.row joins the texts of the given views with "|", so one attempt gives its score
        // and its time.
        assertEquals("考试成绩:\t20分|2024-05-10 15:20:00|", MeTest.row(attempts, 0, R.id.tv_my_exam_list_title, R.id.tv_my_exam_record_time));

        attempts.performItemClick(attempts.getAdapter().getView(0, null, attempts), 0, 0);
        Intent analysis = nextStarted();
        assertEquals(MyExamAnalyzeActivity.class.getName(), analysis.getComponent().getClassName());
        // An attempt row opens the analysis for paper 1 and that attempt's order id 1.
        assertEquals("1|1", analysis.getStringExtra("paperId") + "|" + analysis.getStringExtra("paperOrderId"));
        tap(result, R.id.tv_my_exam_result_anew_exam);
        Intent retake = nextStarted();
        assertEquals(MyExamAnswerActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("1|-1", retake.getStringExtra("paperId") + "|" + retake.getStringExtra("paperOrderId"));
    }

    /**
     * Creates and binds a new holder apart from the list's own layout, so each call shows the
     * adapter's state at that moment; the analysis test relies on this after expanding a row.
     */
    private static RecyclerView.ViewHolder question(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Joins only the visible right-answer and my-answer views, each followed by "|", so a choice
     * question shows one view of each pair and free text shows both, as in "正确答案:|119|我的答案:|119|".
     */
    private static String answers(RecyclerView.ViewHolder holder) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.tv_my_exam_analyze_right_answer_1, R.id.tv_my_exam_analyze_right_answer_2,
                R.id.tv_my_exam_analyze_user_answer_1, R.id.tv_my_exam_analyze_user_answer_2}) {
            TextView view = holder.itemView.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    /**
     * Returns the drawable resource the order icon's background was inflated from, for comparison
     * with the right and error drawables.
     */
    private static int mark(RecyclerView.ViewHolder holder) {
        return shadowOf(holder.itemView.findViewById(R.id.iv_my_exam_analyze_anser_order).getBackground()).getCreatedFromResId();
    }

    @Test
    public void analysisShowsEachRightAnswerAgainstMine() {
        logInToMain("13800000001", "daxue123");
        Activity analysis = Screens.launch(intent(MyExamAnalyzeActivity.class, "paperId", "1", "paperOrderId", "1"));
        assertTrue(Screens.await(() -> "20".equals(text(analysis, R.id.tv_myexam_corrent_score))));
        RecyclerView questions = analysis.findViewById(R.id.rv_exam_analyze_answer_options);
        assertEquals(3, questions.getAdapter().getItemCount());
        assertEquals("正确答案:A|我的答案:A|", answers(question(questions, 0)));
        assertEquals(R.drawable.my_exam_analyze_anser_right, mark(question(questions, 0)));
        // A,B against A,C,D gets the error mark, since it contains an option that is not right.
        assertEquals("正确答案:A,C,D|我的答案:A,B|", answers(question(questions, 1)));
        assertEquals(R.drawable.my_exam_analyze_anser_error, mark(question(questions, 1)));
        assertEquals("正确答案:|119|我的答案:|119|", answers(question(questions, 2)));
        assertEquals(R.drawable.my_exam_analyze_anser_right, mark(question(questions, 2)));

        RecyclerView.ViewHolder second = question(questions, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.ll_my_exam_analyze_detail).getVisibility());
        second.itemView.performClick();
        RecyclerView.ViewHolder spread = question(questions, 1);
        // A new holder for the same position shows the detail open, so the open state lives in the
        // adapter rather than in the clicked view.
        assertEquals(View.VISIBLE, spread.itemView.findViewById(R.id.ll_my_exam_analyze_detail).getVisibility());
        assertEquals("安全帽、防护手套和绝缘鞋都是个人防护用品。",
                ((TextView) spread.itemView.findViewById(R.id.tv_my_exam_analyze_analyze)).getText().toString());

        tap(analysis, R.id.tv_my_exam_analyze_to_result);
        Intent result = nextStarted();
        assertEquals(MyExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("paperId"));
        // Going to the results finishes the analysis screen.
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void countdownKeepsOneSecondASecondOnTheSecondPageAndRunningOutHandsThePaperIn() {
        Activity exam = startExam("2");
        // Only the first ten letters are used; each letter minus 'A' gives the option index, so
        // 'B' picks option 1.
        String rights = "ABABABABAAB";
        for (int i = 0; i < 10; i++) {
            choose(exam, rights.charAt(i) - 'A');
            tap(exam, R.id.tv_my_exam_answer_next_question);
        }
        assertTrue(Screens.await(() -> "11/11题".equals(text(exam, R.id.tv_my_exam_answer_result))));
        // The rules dialog does not reappear when the later pages open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExamExplainDialog && ShadowDialog.getLatestDialog().isShowing());
        int left = secondsLeft(exam);
        // The paper allows two minutes, so the time left is under 120 seconds.
        assertTrue(left > 0 && left < 120);
        // idleFor moves the main looper's clock by ten seconds and runs what falls due; the
        // display must drop by exactly ten, e.g. from 110 to 100, after the page changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left - 10, secondsLeft(exam));

        // Moving the clock by all the remaining seconds runs the timer out, which opens the
        // time-over dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof ExamTimeOverDialog);
        // The time-over dialog's button hands the paper in and opens the analysis.
        over.findViewById(R.id.tv_dialog_exam_explain_cancle).performClick();
        assertEquals(MyExamAnalyzeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The timed-out attempt is stored with status 4, as a manual hand-in is, and a score of
        // 100.
        assertEquals("4|100", lastAttempt().get("paperOrderStatus").getAsString() + "|" + lastAttempt().get("paperOrderScore").getAsString());
    }
}
