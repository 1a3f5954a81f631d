/*
 * Shows the text version of one course chapter, identified by the "kpointId" intent extra.
 * initData binds the title views, configures the web view and then starts
 * CourseChapterWordPresenter. The presenter reads kpointId and writes the course title, chapter
 * title, teacher line and HTML body into this activity's fields. The lifecycle overrides pause,
 * resume and destroy the web view along with the activity.
 */
package cn.drabevio.daxue.modules.study.word;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CourseChapterWordActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_top_title;
    TextView tv_course_chapter_title;
    TextView tv_course_chapter_teacher;
    WebView wv_course_chapter_word;

    @Override
    protected int initView() {
        return R.layout.activity_course_chapter_word;
    }

    /**
     * Set from the intent before the presenter starts, because the presenter reads it when it
     * builds its request.
     */
    String kpointId;

    @Override
    protected void initData() {
        kpointId = getIntent().getStringExtra("kpointId");

        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        // Temporary title, replaced by the course title when the detail arrives.
        tv_top_title.setText("章节文字版");

        tv_course_chapter_title = (TextView) findViewById(R.id.tv_course_chapter_title);
        tv_course_chapter_teacher = (TextView) findViewById(R.id.tv_course_chapter_teacher);
        wv_course_chapter_word = (WebView) findViewById(R.id.wv_course_chapter_word);
        // Single-column layout together with overview mode fits the loaded HTML to the screen
        // width.
        wv_course_chapter_word.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_course_chapter_word.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        wv_course_chapter_word.setWebViewClient(new WebViewClient());
        wv_course_chapter_word.setLongClickable(true);
        // consume long clicks so no text selection menu appears
        wv_course_chapter_word.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The presenter is not stored in a field; the pending request's callback keeps it
        // reachable, since that callback reads the presenter's activity field.
        new CourseChapterWordPresenter(this).start();

    }

    @Override
    public void onClick(View v) {
        // Clicks for which BaseUtil.isFastClick(200) reports a rapid repeat are ignored.
        if (BaseUtil.isFastClick(200)) {
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        wv_course_chapter_word.onResume();
        // resumeTimers and pauseTimers act on all web views in the process, not just this one, so
        // they are paired across onResume and onPause.
        wv_course_chapter_word.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_course_chapter_word.onPause();
        wv_course_chapter_word.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against destroying a web view that initData never bound.
        if (wv_course_chapter_word != null) {
            wv_course_chapter_word.destroy();
        }
    }

}
