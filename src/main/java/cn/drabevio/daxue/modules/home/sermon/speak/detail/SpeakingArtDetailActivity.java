/*
 * Shows one speech item's detail. The screen reads the kpointId extra and wires the back,
 * audio-recording and video-recording buttons. It then sets up the WebView and hands itself to
 * SpeakingArtDetailPresenter. The presenter fetches the detail and fills the title and WebView by
 * reading this activity's fields directly. So kpointId, tv_top_title and wv_course_chapter_word
 * must all be assigned before start() is called. The WebView is paused and resumed with the
 * activity, timers included, and destroyed with the screen.
 */
package cn.drabevio.daxue.modules.home.sermon.speak.detail;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.audio.RecordingAudioActivity;
import cn.drabevio.daxue.modules.home.sermon.recording.video.RecordingVideoActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 演讲详情
 */
public class SpeakingArtDetailActivity extends BaseActivity implements View.OnClickListener {


    TextView tv_top_title;


    WebView wv_course_chapter_word;
    /**
     * Identifier taken from the launching intent. It is null when the extra is absent; then the
     * presenter sends no request, and null is passed on to the recording screens.
     */
    String kpointId;

    @Override
    protected void initData() {
        kpointId = getIntent().getStringExtra("kpointId");
        //页面Title设置
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        // Placeholder title, replaced by the loaded item's title once the request succeeds.
        tv_top_title.setText("详情");

        wv_course_chapter_word = (WebView) findViewById(R.id.wv_course_chapter_word);
        findViewById(R.id.ll_sermon_recording_audio).setOnClickListener(this);
        findViewById(R.id.ll_sermon_recording_video).setOnClickListener(this);


        //WebView显示页面正常
        wv_course_chapter_word.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_course_chapter_word.getSettings().setLoadWithOverviewMode(true);
        wv_course_chapter_word.setWebViewClient(new WebViewClient());
        new SpeakingArtDetailPresenter(this).start();
    }


    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200)) {      //防止点击抖动
            return;
        }
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_top_title_back://返回
                onBackPressed();    //调用返回按钮
                break;
            case R.id.ll_sermon_recording_audio://录音
                go(RecordingAudioActivity.class, "kpointId", kpointId);
                break;
            case R.id.ll_sermon_recording_video://录像
                go(RecordingVideoActivity.class, "kpointId", kpointId);
                break;


        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_speaking_art_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_course_chapter_word.onResume();
        // onPause halts WebView timers with pauseTimers, so they are restarted here when the
        // screen comes back.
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
        if (wv_course_chapter_word != null) {
            wv_course_chapter_word.destroy();
        }

    }
}
