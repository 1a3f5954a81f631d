/*
 * End-of-broadcast summary screen. initData reads "liveId" from the intent, binds five text views,
 * and asks LiveQuitPresenter for that session's statistics. The presenter's callback writes into
 * these package-visible views, so they must be bound before the request starts. The close icon
 * finishes the screen.
 */
package cn.drabevio.daxue.modules.live.push.quit;

import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

public class LiveQuitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in initData by the intent extra, which is null if the intent carries no "liveId".
     */
    private String liveId = "";

    //组件
    TextView tv_live_quit_duration, tv_live_quit_fans, tv_live_quit_reward, tv_live_quit_income, tv_live_quit_popularity;

    @Override
    protected void initData() {
        liveId = getIntent().getStringExtra("liveId");
        tv_live_quit_duration = findViewById(R.id.tv_live_quit_duration);
        tv_live_quit_fans = findViewById(R.id.tv_live_quit_fans);
        tv_live_quit_reward = findViewById(R.id.tv_live_quit_reward);
        tv_live_quit_income = findViewById(R.id.tv_live_quit_income);
        tv_live_quit_popularity = findViewById(R.id.tv_live_quit_popularity);

        findViewById(R.id.iv_live_quit_cancle).setOnClickListener(this);

        // The presenter is not kept in a field; only the request's callback keeps it reachable.
        new LiveQuitPresenter(this).getliveStatistics(liveId);
    }

    @Override
    public void onClick(View v) {
        if (BaseUtil.isFastClick(200L))
            return;
        LogUtil.e("==============onClick============" + v);
        switch (v.getId()) {
            case R.id.iv_live_quit_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int initView() {
        return R.layout.activity_live_quit;
    }
}
