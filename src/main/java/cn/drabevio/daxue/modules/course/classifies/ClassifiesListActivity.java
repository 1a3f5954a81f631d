/*
 * Shows the categories for one course type in a pull-to-refresh list and opens the course list of
 * a tapped category. initData reads courseType from the intent, sets the title and wires the list.
 * It then has ClassifiesListPresenter load the categories, and the presenter writes the results
 * and the adapter back into this activity's public fields. A pull down from the top repeats the
 * same load.
 */
package cn.drabevio.daxue.modules.course.classifies;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.home.ClassifyCollegeAdapter;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseNewTabBean;
import cn.drabevio.daxue.modules.course.classifyList.ClassifyCourseListActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.widget.listview.NoScrollListView;
import cn.drabevio.daxue.widget.pulltorefresh.MyScrollView;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshBase;
import cn.drabevio.daxue.widget.pulltorefresh.PullToRefreshMyScrollView;

import java.util.List;

public class ClassifiesListActivity extends BaseActivity implements ClassifiesListContract.View, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<MyScrollView> {

    private ClassifiesListPresenter coursePresenter;
    private TextView tv_top_title;
    public PullToRefreshMyScrollView prs_classifies_list;
    public NoScrollListView nslv_classifies_list;
    public List<CourseNewTabBean.ListNavBean> classifyCollegeLists;
    public ClassifyCollegeAdapter mCollegeAdapter;

    public String courseType="";

    @Override
    protected void initData() {
        // This may be null if the extra is absent. TextUtils.equals then matches neither branch,
        // the title keeps its layout text, and the presenter requests type 2.
        courseType = getIntent().getStringExtra("courseType");
        tv_top_title =  findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        if (TextUtils.equals(courseType,"COURSE_DAKA")){
            tv_top_title.setText("全部学院");
        }else if (TextUtils.equals(courseType,"COURSE_QIYE")){
            tv_top_title.setText("全部课堂");
        }
        // The title gets this listener, but a tap on it matches no case in onClick.
        tv_top_title.setOnClickListener(this);

        prs_classifies_list = findViewById(R.id.prs_classifies_list);
        nslv_classifies_list = findViewById(R.id.nslv_classifies_list);
        // Only pulling from the start is enabled; that pull calls onPullDownToRefresh.
        prs_classifies_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prs_classifies_list.setOnRefreshListener(this);

        nslv_classifies_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classifyCollegeLists, which the presenter replaces together
                // with the adapter, so the tapped row and the list entry match. The id is passed
                // as a string, and courseType is passed on so the next screen keeps the same type.
                go(ClassifyCourseListActivity.class,"collegeName",classifyCollegeLists.get(position).getClassSimpleName(),
                                                    "collegeId",String.valueOf(classifyCollegeLists.get(position).getId()),
                                                    "courseType",courseType);
            }
        });

        coursePresenter = new ClassifiesListPresenter(this);
        // The first load runs only after the list and refresh views are set up, because the
        // response handler uses both.
        coursePresenter.start();
        coursePresenter.getClassifyLists();
    }

    @Override
    protected int initView() {
        return R.layout.activity_classifies_list;
    }

    @Override
    public void onClick(View v) {
        // Any tap for which BaseUtil.isFastClick(200) is true is dropped.
        if (BaseUtil.isFastClick(200)){return;}
        switch (v.getId()){
            case R.id.iv_top_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
        // Reloads the whole list; the presenter ends the refresh header when a response or the
        // completion arrives.
        coursePresenter.getClassifyLists();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {

    }
}
