/*
 * Declares the exam-answer view marker and a presenter interface with exam-detail, answer-submit
 * and paper-submit operations.
 */
package cn.drabevio.daxue.modules.me.exam.answer;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class MyExamAnswerContract {

    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter {
        void getMyExamDetail();
        void submitUserExamAnswer();
        void submitUserExamPaper();
    }
}
