/*
 * Shows a statistics page of seven study figures. It binds the seven item views from the layout,
 * then hands itself to MyStudyDataPresenter, and the presenter's request callback fills those
 * views. The views are package-visible fields because the presenter writes to them directly, so
 * they must be bound before start() is called. The back arrow is the only click that is handled.
 */
package cn.drabevio.daxue.modules.me.studyData;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.item.StudyDataItemView;

public class MyStudyDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so MyStudyDataPresenter can set each figure; null until initData binds them.
     */
    StudyDataItemView sdiv_data_week_study_hour;
    StudyDataItemView sdiv_data_month_study_hour;
    StudyDataItemView sdiv_data_study_total_day;
    StudyDataItemView sdiv_data_study_total_hour;
    StudyDataItemView sdiv_data_study_total_study_course;
    StudyDataItemView sdiv_data_study_total_share_num;
    StudyDataItemView sdiv_data_study_total_share_word_num;
    private MyStudyDataPresenter presenter;

    @Override
    protected int initView() {
        return R.layout.activity_my_study_data;
    }

    @Override
    protected void initData() {

        TextView tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("数据统计");

        sdiv_data_week_study_hour = findViewById(R.id.sdiv_data_week_study_hour);
        sdiv_data_month_study_hour = findViewById(R.id.sdiv_data_month_study_hour);
        sdiv_data_study_total_day = findViewById(R.id.sdiv_data_study_total_day);

        sdiv_data_study_total_hour = findViewById(R.id.sdiv_data_study_total_hour);
        sdiv_data_study_total_study_course = findViewById(R.id.sdiv_data_study_total_study_course);
        sdiv_data_study_total_share_num = findViewById(R.id.sdiv_data_study_total_share_num);
        sdiv_data_study_total_share_word_num = findViewById(R.id.sdiv_data_study_total_share_word_num);

        // Created only after every item view is bound, since start() sends the request whose
        // callback writes into those fields.
        presenter = new MyStudyDataPresenter(this);
        presenter.start();

    }


    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L)) return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

}
