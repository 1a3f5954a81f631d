/*
 * Shows the study plans on a two-page pager, with two tab labels above it that jump to the first
 * or second page. initData finds the views, then hands the pager to a LearningPlanPresenter, which
 * fills the pager and updates the tab highlights by reading this activity's fields directly. Back,
 * from the title bar or the device key, first calls APP.pushActivityBackMainActivity and then the
 * default back handling.
 */
package cn.drabevio.daxue.modules.home.plan;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;

/**
 * 学习计划界面
 */
public class LearningPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-visible so LearningPlanPresenter.setTabSelect can restyle these views; they stay
     * null until initData has run.
     */
    ViewPager vp_learning_plan;
    ImageView iv_learning_planing;//进行中线
    ImageView iv_learning_planed;//已过期线
    TextView tv_learning_planing;//进行中
    TextView tv_learning_planed;//已过期



    @Override
    protected void initData() {
        //设置顶部标题栏
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        (findViewById(R.id.iv_top_title_back)).setOnClickListener(this);
        tv_top_title.setText("学习计划");

        tv_learning_planing = (TextView) findViewById(R.id.tv_learning_planing);
        tv_learning_planed = (TextView) findViewById(R.id.tv_learning_planed);
        iv_learning_planing = (ImageView) findViewById(R.id.iv_learning_planing);
        iv_learning_planed = (ImageView) findViewById(R.id.iv_learning_planed);
        vp_learning_plan = (ViewPager) findViewById(R.id.vp_learning_plan);

        tv_learning_planing.setOnClickListener(this);
        tv_learning_planed.setOnClickListener(this);

        // The presenter reads the fields above, so it is built only after all of them are looked
        // up.
        LearningPlanPresenter presenter = new LearningPlanPresenter(this);
        presenter.start();
        presenter.refreshViewPagerData(vp_learning_plan);

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever BaseUtil.isFastClick(200) reports true.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_learning_planing:
                if (vp_learning_plan != null) {
                    // Page 0 is the first fragment the presenter builds, the "进行中" list; page 1 is
                    // the "已过期" list.
                    vp_learning_plan.setCurrentItem(0);
                }
                break;
            case R.id.tv_learning_planed:
                if (vp_learning_plan != null) {
                    vp_learning_plan.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Called before super.onBackPressed so it runs before this activity finishes.
        APP.pushActivityBackMainActivity();
        super.onBackPressed();
    }

    @Override
    protected int initView() {
        return R.layout.activity_learning_plan;
    }
}
