/*
 * Screen that shows one college's courses as a row of tabs above a swiping pager. initData reads
 * the college name, id and course type from the launching intent and binds the title bar. It then
 * finds the tab layout and pager before creating the presenter, because the presenter's callbacks
 * write straight into those public fields. The presenter fetches the tabs and fills the pager,
 * while this activity only handles the back button.
 */
package cn.drabevio.daxue.modules.course.classifyList;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.tabLayout.ColorTrackTabLayout;

public class ClassifyCourseListActivity extends BaseActivity implements ClassifyCourseListContract.View,
        View.OnClickListener {
    private TextView tv_top_title;
    public String collegeName = "";
    public String collegeId = "";
    public ColorTrackTabLayout tl_course_tab;
    public String courseType;
    public int companyId = 1;
    public ViewPager vp_enterprise;
    public int pageSize = 7;
    private ClassifyCourseListPresenter coursePresenter;

    @Override
    protected int initView() {
        return R.layout.activity_classify_course;
    }

    @Override
    protected void initData() {
        // The presenter later passes collegeId through Integer.parseInt, so the intent must carry
        // a numeric string here.
        collegeName = getIntent().getStringExtra("collegeName");
        collegeId = getIntent().getStringExtra("collegeId");
        courseType = getIntent().getStringExtra("courseType");
        // Any other or missing course type leaves companyId at its default of 1.
        if (TextUtils.equals(courseType, "COURSE_DAKA")) {
            companyId = 1;
        } else if (TextUtils.equals(courseType, "COURSE_QIYE")) {
            companyId = -1;
        }
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText(collegeName);
        tv_top_title.setOnClickListener(this);
        tl_course_tab = (ColorTrackTabLayout) findViewById(R.id.tl_course_tab);
        vp_enterprise = (ViewPager) findViewById(R.id.vp_enterprise);
        coursePresenter = new ClassifyCourseListPresenter(this);
        coursePresenter.start();
        coursePresenter.courseTabData();
    }

    @Override
    public void onClick(View v) {
        // Taps within 200 ms of the previous one are dropped.
        if (BaseUtil.isFastClick(200L)) return;
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                finish();
                break;
        }
    }
}
