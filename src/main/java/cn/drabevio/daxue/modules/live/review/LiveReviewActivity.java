/*
 * Shows the replay page of one live session: it reads a live id from the launching intent, has the
 * presenter fetch the session details, and lets the user play the recorded video and switch
 * between four tabs. The presenter fills in the cover, title, popularity text and a four-page
 * ViewPager, and stores the fetched entity in liveVideoEntity, which playLiveVideo later reads.
 * Tab labels and pager pages share the index order 0 to 3, kept in step by onClick and
 * onPageSelected. Lifecycle callbacks forward resume, pause and destroy to the embedded
 * SuperPlayerView, and onPlayFinish restores the overlay that playback hides.
 */
package cn.drabevio.daxue.modules.live.review;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveReviwEntity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;

public class LiveReviewActivity extends BaseActivity implements LiveReviewContract.View, View.OnClickListener, ViewPager.OnPageChangeListener, SuperPlayerView.OnSuperPlayerViewCallback {

    private LiveReviewPresenter coursePresenter;
    /**
     * Public because the presenter sets its adapter and page listener directly.
     */
    public ViewPager vp_live_review;
    ImageView iv_live_review_cover, iv_live_review_commed, iv_live_review_fans, iv_live_review_reward, iv_live_review_play, iv_live_review_sell;
    ImageView iv_live_review_cover_1;
    LinearLayout ll_live_review_title;
    TextView tv_live_review_commed, tv_live_review_fans, tv_live_review_reward, tv_live_review_title, tv_live_review_people, tv_live_review_sell;
    SuperPlayerView mSuperPlayerView;
    /**
     * Replaced in initData by the intent extra, so the empty default only holds before that call.
     */
    String liveId = "";
    /**
     * Set by the presenter when details arrive and null until then, which playLiveVideo treats as
     * not ready.
     */
    public LiveReviwEntity liveVideoEntity;

    @Override
    protected int initView() {
        return R.layout.activity_live_review;
    }

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent; the value goes unchanged into the
        // request and the fragments' argument bundle.
        liveId = getIntent().getStringExtra("liveId");
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        iv_live_review_cover = (ImageView) findViewById(R.id.iv_live_review_cover);
        iv_live_review_cover_1 = (ImageView) findViewById(R.id.iv_live_review_cover_1);
        tv_live_review_commed = (TextView) findViewById(R.id.tv_live_review_commed);
        tv_live_review_fans = (TextView) findViewById(R.id.tv_live_review_fans);
        tv_live_review_reward = (TextView) findViewById(R.id.tv_live_review_reward);
        iv_live_review_commed = (ImageView) findViewById(R.id.iv_live_review_commed);
        iv_live_review_fans = (ImageView) findViewById(R.id.iv_live_review_fans);
        iv_live_review_reward = (ImageView) findViewById(R.id.iv_live_review_reward);
        iv_live_review_play = (ImageView) findViewById(R.id.iv_live_review_play);
        tv_live_review_title = (TextView) findViewById(R.id.tv_live_review_title);
        tv_live_review_people = (TextView) findViewById(R.id.tv_live_review_people);
        ll_live_review_title = (LinearLayout) findViewById(R.id.ll_live_review_title);
        tv_live_review_sell = (TextView) findViewById(R.id.tv_live_review_sell);
        iv_live_review_sell = (ImageView) findViewById(R.id.iv_live_review_sell);

        tv_live_review_commed.setOnClickListener(this);
        tv_live_review_fans.setOnClickListener(this);
        tv_live_review_reward.setOnClickListener(this);
        tv_live_review_sell.setOnClickListener(this);
        iv_live_review_play.setOnClickListener(this);
        vp_live_review = (ViewPager) findViewById(R.id.vp_live_review);

        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.spv_live_review_player);
        // Registers this activity for player events, so onPlayFinish can bring the overlay back.
        mSuperPlayerView.setPlayerViewCallback(this);

        // The request is sent only after every view is bound, because the presenter's success
        // handler writes straight into these fields.
        coursePresenter = new LiveReviewPresenter(this);
        coursePresenter.start();
        coursePresenter.getLiveReviewDetail(liveId);
    }

    @Override
    public void onClick(View view) {
        // Any click for which isFastClick(200) returns true is dropped, back included.
        if (BaseUtil.isFastClick(200)) return;
        switch (view.getId()) {
            case R.id.iv_top_title_back://返回
                finish();
                break;
            case R.id.tv_live_review_commed://点评论
                // Tab indices follow the order in which the presenter adds fragments: comment,
                // fans, reward, sell.
                vp_live_review.setCurrentItem(0);
                break;
            case R.id.tv_live_review_fans://点粉丝榜
                vp_live_review.setCurrentItem(1);
                break;
            case R.id.tv_live_review_reward://的打赏
                vp_live_review.setCurrentItem(2);
                break;
            case R.id.tv_live_review_sell://的商品
                vp_live_review.setCurrentItem(3);
                break;
            case R.id.iv_live_review_play://播放回看视频
                playLiveVideo();
                break;
        }
    }

    private void playLiveVideo() {
        // Playback needs the details loaded and lookback status "2"; a status of "1", or no
        // details yet, shows the toast instead.
        if (liveVideoEntity != null && TextUtils.equals("2", liveVideoEntity.getLookback_status())) {
            // Status "2" with an empty address still counts as not ready and shows the same toast.
            if (TextUtils.isEmpty(liveVideoEntity.getLookback_address())) {
                ToastUtil.showShort("视频正在生成中");
            } else {
                // Hides the cover, play button and title so the player shows; onPlayFinish makes
                // them visible again.
                iv_live_review_play.setVisibility(View.GONE);
                iv_live_review_cover.setVisibility(View.GONE);
                iv_live_review_cover_1.setVisibility(View.GONE);
                ll_live_review_title.setVisibility(View.GONE);
                SuperPlayerModel model = new SuperPlayerModel();
                model.url = liveVideoEntity.getLookback_address();
                model.title = liveVideoEntity.getLive_title();
                if (model.appId > 0) {
                    TXLiveBase.setAppID(model.appId + "");
                }
                mSuperPlayerView.playWithModel(model);
            }
        } else {
            ToastUtil.showShort("视频正在生成中");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Highlights the label and shows the indicator for the selected index only; the presenter also
     * calls this with 0 after setting the adapter. An index outside 0 to 3 would leave every label
     * grey and every indicator hidden.
     */
    @Override
    public void onPageSelected(int position) {
        tv_live_review_commed.setTextColor(getResources().getColor(position == 0 ? R.color.basic_blue : R.color.color_666666));
        tv_live_review_fans.setTextColor(getResources().getColor(position == 1 ? R.color.basic_blue : R.color.color_666666));
        tv_live_review_reward.setTextColor(getResources().getColor(position == 2 ? R.color.basic_blue : R.color.color_666666));
        tv_live_review_sell.setTextColor(getResources().getColor(position == 3 ? R.color.basic_blue : R.color.color_666666));
        iv_live_review_commed.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        iv_live_review_fans.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        iv_live_review_reward.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        iv_live_review_sell.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // The player is released first, then reset unless its play mode is 3.
        super.onDestroy();
        //释放 SuperPlayerView 资源
        mSuperPlayerView.release();

        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the player only when its play state is 1; in that case play mode 3 is also
        // switched to mode 1.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }

        // In play mode 2 the system bars are hidden again on return. API levels 12 to 18 get
        // hide-navigation plus fullscreen, and 19 and above also get immersive sticky; lower
        // levels are left unchanged.
        if (mSuperPlayerView.getPlayMode() == 2) {
            final View decorView = getWindow().getDecorView();
            // Returns early without touching the bars when the window has no decor view.
            if (decorView == null) {
                return;
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                    && Build.VERSION.SDK_INT < 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // In play mode 3 the player keeps running while the activity is paused.
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }


    @Override
    public void onStartFullScreenPlay() {
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onPlayFinish() {
        // Restores every view that playLiveVideo hid, so the play button can start the replay
        // again.
        iv_live_review_play.setVisibility(View.VISIBLE);
        iv_live_review_cover.setVisibility(View.VISIBLE);
        iv_live_review_cover_1.setVisibility(View.VISIBLE);
        ll_live_review_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopFullScreenPlay() {
    }


    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void updatePlayTime(int currentPlayTime, int totalPlayTime) {
    }

}
