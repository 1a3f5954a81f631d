/*
 * Shows the chapter list of one course and hands a chosen chapter to MediaService. initData reads
 * the course and the current play position from the launching intent and finds the title and list
 * views. It then lets CourseChapterListPresenter fill in the title and the list adapter. Tapping a
 * chapter starts MediaService with the same course and the tapped position.
 */
package cn.drabevio.daxue.modules.study.chapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.course.CourseDetailBean;
import cn.drabevio.daxue.service.audio.MediaService;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

/**
 * 课程的章节列表
 */

public class CourseChapterListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public ListView lv_course_chapter_list;
    TextView  tv_top_title;
    /**
     * Starts at -1 and is replaced in initData from the intent; the presenter passes it on to the
     * adapter.
     */
    int currentPlayItemPosition = -1;
    private CourseDetailBean courseEntity;

    public String courseId;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        courseEntity = (CourseDetailBean) intent.getSerializableExtra("courseEntity");
        // The intent must carry courseEntity and a decimal string under currentPlayItemPosition. A
        // missing or non-numeric position makes parseInt throw, and a missing course fails on the
        // next line.
        currentPlayItemPosition = Integer.parseInt(intent.getStringExtra("currentPlayItemPosition"));
        courseId = String.valueOf(courseEntity.getId());
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        // A placeholder title; the presenter replaces it with the course title.
        tv_top_title.setText("章节列表");

        lv_course_chapter_list = (ListView) findViewById(R.id.lv_course_chapter_list);
        lv_course_chapter_list.setOnItemClickListener(this);
        // This call must come after the views are found, because the presenter writes to
        // tv_top_title and lv_course_chapter_list.
        new CourseChapterListPresenter(this).getCourseDetail(courseEntity);
    }

    @Override
    protected int initView() {
        return R.layout.activity_course_chapter_list;
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        // The same course and the clicked position are sent to MediaService. startService delivers
        // the intent whether or not the service is already running.
        Intent saveCurrentIntent = new Intent(CourseChapterListActivity.this, MediaService.class);
        saveCurrentIntent.putExtra("courseEntity", courseEntity);
        saveCurrentIntent.putExtra("currentPlayItemPosition", position);
        startService(saveCurrentIntent);
    }
}
