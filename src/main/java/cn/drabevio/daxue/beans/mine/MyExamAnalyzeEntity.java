package cn.drabevio.daxue.beans.mine;

import java.util.List;

/**
 * One page of a marked paper's questions, with the right and the user's answers.
 */
public class MyExamAnalyzeEntity {

    private int current;
    private int pages;
    private List<RecordsBean> records;

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private String questionTitle;
        private String questionDescription;
        /**
         * 21/28 single choice, 22 multiple choice, 44 free text.
         */
        private int questionType;
        /**
         * Answer letters separated by commas, e.g. "A,C".
         */
        private String correctChoose;
        private String userChoose;
        private String userAnswer;
        /**
         * "1" when the user answered right.
         */
        private String isUserCorrect;
        /**
         * Set locally: the analysis is unfolded.
         */
        private boolean isSpread;

        public String getQuestionTitle() {
            return questionTitle;
        }

        public String getQuestionDescription() {
            return questionDescription;
        }

        public int getQuestionType() {
            return questionType;
        }

        public String getCorrectChoose() {
            return correctChoose;
        }

        public String getUserChoose() {
            return userChoose;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getIsUserCorrect() {
            return isUserCorrect;
        }

        public boolean isSpread() {
            return isSpread;
        }

        public void setSpread(boolean spread) {
            isSpread = spread;
        }
    }
}
