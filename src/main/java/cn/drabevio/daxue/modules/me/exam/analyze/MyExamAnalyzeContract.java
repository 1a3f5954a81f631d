/*
 * Pairs a presenter that adds one call to load the analysis list with a view interface that adds
 * nothing to BaseView.
 */
package cn.drabevio.daxue.modules.me.exam.analyze;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

/**
 * 描述：    考试题解
 */

public class MyExamAnalyzeContract {
    public interface Presenter extends BasePresenter {
        void getMyExamAnalyzeList();
    }

    public interface View extends BaseView {

    }
}
