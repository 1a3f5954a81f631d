/*
 * Hosts a two-page pager of course lists, with two title tabs and a search button. init finds the
 * views and creates the CoursePresenter. lazyLoad then has the presenter fill the pager and
 * register this fragment as its page listener. Tapping a title moves the pager, and each page
 * change restyles the two titles and records the page in courseType, so taps and swipes end in the
 * same state. The search button opens a single SearchCourseDialog that is reused.
 */
package cn.drabevio.daxue.modules.course;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.beans.study.StudyCourseEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.dialog.SearchCourseDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseFrement extends BaseFragment implements CourseContract.View, View.OnClickListener, ViewPager.OnPageChangeListener {

    private CoursePresenter coursePresenter;
    public ViewPager vp_course_classify;
    private TextView tv_top_title_largescale;
    private TextView tv_top_title_enterprise;
    /**
     * Tracks the selected page: COURSE_DAKA for page 0 and COURSE_QIYE for page 1. It starts as
     * COURSE_DAKA, the pager's first page.
     */
    public String courseType="COURSE_DAKA";

    public List<StudyCourseEntity.PlanCourseListBean.RecordsBean> planCourseList;


    @Override
    protected void init() {
        planCourseList = new ArrayList<>();
        tv_top_title_largescale = rootView.findViewById(R.id.tv_top_title_largescale);
        tv_top_title_enterprise = rootView.findViewById(R.id.tv_top_title_enterprise);
        vp_course_classify = rootView.findViewById(R.id.vp_course_classify);
        tv_top_title_largescale.setOnClickListener(this);
        tv_top_title_enterprise.setOnClickListener(this);
        rootView.findViewById(R.id.iv_course_search).setOnClickListener(this);
        coursePresenter = new CoursePresenter(this);
    }

    @Override
    protected void lazyLoad() {
        // Relies on init having created coursePresenter and found vp_course_classify. start
        // attaches the adapter and this page listener.
        coursePresenter.start();
        coursePresenter.getUserStudyDatail();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_course;
    }


    @Override
    public void onClick(View v) {
        // Any tap for which BaseUtil.isFastClick(100) is true is ignored before any case runs.
        if (BaseUtil.isFastClick(100)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_top_title_largescale:
                // Only the page is changed here. The title styling follows through onPageSelected
                // once the pager reports the change.
                vp_course_classify.setCurrentItem(0);
                break;
            case R.id.tv_top_title_enterprise:
                vp_course_classify.setCurrentItem(1);
                break;
            case R.id.iv_course_search:
                showSearchDialog();
                break;
        }
    }

    private SearchCourseDialog searchCourseDialog;

    /**
     * 显示搜索对话框
     * */
    private void showSearchDialog() {
        // The dialog is created on first use and kept, so later taps show the same instance.
        if (null==searchCourseDialog){
            searchCourseDialog = new SearchCourseDialog(getActivity());
        }
        searchCourseDialog.show();
        searchCourseDialog.showKeyBoard();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 match no case; the pager built by CoursePresenter has only
        // these two pages.
        switch (position){
            case 0:
                onLargeScaleClassroomSelect();
                break;
            case 1:
                onEnterpriseClassroomSelect();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 大型课堂选中
     * */
    private void onLargeScaleClassroomSelect() {
        // The guard makes selecting the page already recorded a no-op. Since courseType starts as
        // COURSE_DAKA, the first call with position 0 from CoursePresenter.start leaves the titles
        // as laid out.
        if (!TextUtils.equals(courseType,"COURSE_DAKA")){
            // Sizes are read as pixel dimensions and set with COMPLEX_UNIT_PX so they are not
            // scaled a second time. The selected title gets sp_21 and basic_blue, the other gets
            // sp_18 and color_848484.
            tv_top_title_largescale.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_21));
            tv_top_title_largescale.setTextColor(getResources().getColor(R.color.basic_blue));
            tv_top_title_enterprise.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
            tv_top_title_enterprise.setTextColor(getResources().getColor(R.color.color_848484));
            courseType="COURSE_DAKA";
        }
    }

    /**
     * 企业线下课堂选择
     * */
    private void onEnterpriseClassroomSelect() {
        // Mirror of the page 0 case: it swaps the two styles and sets courseType to COURSE_QIYE,
        // so swiping back to page 0 passes that guard and restyles again.
        if (!TextUtils.equals(courseType,"COURSE_QIYE")){
            tv_top_title_largescale.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
            tv_top_title_largescale.setTextColor(getResources().getColor(R.color.color_848484));
            tv_top_title_enterprise.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_21));
            tv_top_title_enterprise.setTextColor(getResources().getColor(R.color.basic_blue));
            courseType="COURSE_QIYE";
        }
    }


}
