/*
 * Holds one page of an exam paper being taken, as parsed from the server: paper-level settings,
 * the paging counters current and pages, and a list of questions. Each question keeps the user's
 * work in two mutable fields, userAnswer for free text and userChoose for the picked letters,
 * while each option carries its own isSelect flag. The screen fills these as the user answers and
 * reads them back when it builds the submission.
 */
package cn.drabevio.daxue.beans.mine;

import java.util.List;

/**
 * A paper being taken: its title, notes, time limit and one page of questions.
 */
public class MyExamAnswerEntity {

    private String paperTitle;
    private int total;
    private String newExamPaperOrderId;
    /**
     * Minutes, as text.
     */
    private String paperDurationTimeLimit;
    private String isSubmitAllow;
    private String kaoShiShuoMing;
    private int current;
    private int pages;
    private List<RecordsBean> records;

    public String getPaperTitle() {
        return paperTitle;
    }

    public int getTotal() {
        return total;
    }

    public String getNewExamPaperOrderId() {
        return newExamPaperOrderId;
    }

    public String getPaperDurationTimeLimit() {
        return paperDurationTimeLimit;
    }

    public String getIsSubmitAllow() {
        return isSubmitAllow;
    }

    public String getKaoShiShuoMing() {
        return kaoShiShuoMing;
    }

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

        private int id;
        /**
         * 21/28 single choice, 22 multiple choice, 44 free text.
         */
        private int type;
        private String title;
        private String questionScore;
        private List<OptionsBean> options;
        private String userAnswer;
        /**
         * Chosen letters separated by commas, e.g. "A,C".
         */
        private String userChoose;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * Maps the numeric type to the label shown above a question. Codes 21 and 28 are both
         * single-answer types in the field's note but get different labels here. Any unknown code
         * gives "", so no label is shown.
         */
        public String getTypeStr() {
            switch (type) {
                case 21:
                    return "单选题";
                case 22:
                    return "多选题";
                case 28:
                    return "判断题";
                case 44:
                    return "问答题";
                default:
                    return "";
            }
        }

        public String getTitle() {
            return title;
        }

        public String getQuestionScore() {
            return questionScore;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        /**
         * "" until answered, since the answer is URL-encoded when submitted.
         */
        public String getUserAnswer() {
            // A null answer becomes "", so callers can encode or compare it without a null check;
            // setUserAnswer(null) also leads back to this same "".
            return userAnswer == null ? "" : userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public String getUserChoose() {
            return userChoose;
        }

        public void setUserChoose(String userChoose) {
            this.userChoose = userChoose;
        }

        /**
         * An option titled like "A.text"; isSelect marks the user's choice.
         */
        public static class OptionsBean {

            /**
             * No getter: it goes back to the server inside the JSON of the options.
             */
            private String id;
            private String optionTitle;
            private boolean isSelect;

            public String getOptionTitle() {
                return optionTitle;
            }

            public boolean isSelect() {
                return isSelect;
            }

            /**
             * Flipped locally as the user picks. It sits beside userChoose on the question, and
             * keeping the two in step is up to the caller.
             */
            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
