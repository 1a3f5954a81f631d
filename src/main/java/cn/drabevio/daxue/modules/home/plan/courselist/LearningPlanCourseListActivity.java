/*
 * Shows the courses in one study plan and opens the video player for a tapped course. initData
 * reads the plan id and title from the launching intent, then asks a
 * LearningPlanCourseListPresenter to load the plan's courses into the list. The presenter reads
 * studyPlanId and the empty-state view straight from this activity's fields.
 */
package cn.drabevio.daxue.modules.home.plan.courselist;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.empty.EmptyLinearLayout;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

/**
 * 计划课程列表页
 */
public class LearningPlanCourseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-visible so the presenter can put it in its request; it is null if the intent has no
     * "studyPlanId" extra.
     */
    String studyPlanId;//课程计划id
    EmptyLinearLayout ell_learning_plan_empty;

    @Override
    protected void initData() {
        // StudyPlanFragment supplies both extras when it opens this screen from a tapped plan.
        studyPlanId = getIntent().getStringExtra("studyPlanId");
        String studyPlanTitle = getIntent().getStringExtra("studyPlanTitle");
        //设置顶部标题栏
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("计划详情");

        TextView tv_learning_plan_title = (TextView) findViewById(R.id.tv_learning_plan_title);
        tv_learning_plan_title.setText(studyPlanTitle);

        PullToRefreshMyScrollView ptrmsv_learning_plan = (PullToRefreshMyScrollView) findViewById(R.id.ptrmsv_learning_plan);
        // Pulling is disabled, so the list is loaded only once, here.
        ptrmsv_learning_plan.setMode(PullToRefreshBase.Mode.DISABLED);

        NoScrollListView nslv_learning_plan = (NoScrollListView) findViewById(R.id.nslv_learning_plan);
        ell_learning_plan_empty = (EmptyLinearLayout) findViewById(R.id.ell_learning_plan_empty);

        // Must come after studyPlanId and ell_learning_plan_empty are set, because the response
        // handler reads both.
        LearningPlanCourseListPresenter learningPlanPresenter = new LearningPlanCourseListPresenter(this);
        learningPlanPresenter.start();
        learningPlanPresenter.getUserLearningPlan(nslv_learning_plan);

    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        // The back arrow is the only view this activity registers for clicks.
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_learning_plan_course_list;
    }
}
