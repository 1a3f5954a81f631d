/*
 * Shows the detail screen for one notice, identified by the "noticeId" string passed in the
 * launching intent. initData binds the title, time and WebView fields and configures the WebView,
 * then starts the presenter, which reads those package-visible fields directly to fill them in.
 * The activity pauses, resumes and destroys the WebView along with its own lifecycle, and the back
 * icon returns to the previous screen.
 */
package cn.drabevio.daxue.modules.home.notice.detail;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EnterpriseNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by the presenter as the request key for both the detail and mark-read calls; it is null
     * if the intent carries no "noticeId" extra.
     */
    String noticeId;
    TextView tv_enterprise_notice_detail_title, tv_enterprise_notice_detail_time;
    WebView wv_enterprise_notice_detail;

    @Override
    protected void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        TextView tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("公告详情");
        tv_enterprise_notice_detail_title = findViewById(R.id.tv_enterprise_notice_detail_title);
        tv_enterprise_notice_detail_time = findViewById(R.id.tv_enterprise_notice_detail_time);
        wv_enterprise_notice_detail = findViewById(R.id.wv_enterprise_notice_detail);
        // Single-column layout with overview mode fits the notice's HTML to the screen width
        // instead of needing sideways scrolling.
        wv_enterprise_notice_detail.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_enterprise_notice_detail.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        wv_enterprise_notice_detail.setWebViewClient(new WebViewClient());
        // Must run last, because the presenter immediately reads noticeId and the view fields
        // assigned above.
        new EnterpriseNoticeDetailPresenter(this).start();
    }

    /**
     *      组件的点击事件
     */
    public void onClick(View v) {
        // Repeated taps that BaseUtil.isFastClick(200) treats as too fast are dropped.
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
        wv_enterprise_notice_detail.onResume();
        // Timers are paused in onPause and resumed here, so they run only while this screen is in
        // the foreground.
        wv_enterprise_notice_detail.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_enterprise_notice_detail.onPause();
        wv_enterprise_notice_detail.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the activity ends before initData has assigned the view.
        if (wv_enterprise_notice_detail != null) {
            wv_enterprise_notice_detail.destroy();
        }
    }


    @Override
    protected int initView() {
        return R.layout.activity_enterprise_notice_detail;
    }



}
