/*
 * Shows the user's details, an unread-notice badge and a horizontal list of live courses, and
 * sends each menu entry to its screen. MinePresenter fills the views directly and sets
 * loadingDataFinish after user info first arrives. lazyLoad does the first fetch, and onResume
 * refetches only once that flag is set. Tapping the own-live entry starts a self-repeating Handler
 * message that refreshes the server time stamp every 10 seconds. onResume clears all pending
 * messages, which ends that polling when this tab resumes.
 */
package cn.drabevio.daxue.modules.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseFragment;
import cn.drabevio.daxue.modules.home.download.DataDownloadActivity;
import cn.drabevio.daxue.modules.live.push.livelist.MyLiveListActivity;
import cn.drabevio.daxue.modules.me.feedback.FeedbackActivity;
import cn.drabevio.daxue.modules.me.information.PersonalInformationActivity;
import cn.drabevio.daxue.modules.me.notice.NoticeClassityActivity;
import cn.drabevio.daxue.modules.me.setting.SettingActivity;
import cn.drabevio.daxue.modules.study.help.StudyHelpActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;

/**
 * 首页-个人信息页面
 */

public class MineFragment extends BaseFragment implements MineContract.View, View.OnClickListener {

    /**
     * These views are package-private or public because MinePresenter writes to them directly.
     */
    ImageView iv_mine_head; // 个人头像

    TextView tv_mine_name; // 姓名

    TextView tv_mine_id; // 手机号

    TextView tv_mine_job_1; // 部门

    TextView tv_mine_job_2; // 职位

    TextView tv_mine_job_3; // 学分

    TextView tv_top_notice_have_nuread; // 是否有未读消息

    RelativeLayout rl_mine_live_layout; // 直播课程

    RelativeLayout rl_mine_my_live; // 我直播的;

    /**
     * MinePresenter sets this to true only after user info arrives; onResume checks it before
     * refetching.
     */
    public boolean loadingDataFinish = false;

    public RecyclerView rv_mine_live_list;   //直播课程列表

    public MinePresenter minePresenter;

    public Handler mMainHandler;

    /**
     * MinePresenter copies this from the live user info, and checkUserLiveStatus reads it to
     * choose between the agreement screen and the create-info screen.
     */
    public String live_is_agree;

    @Override
    protected void init() {

        rootView.findViewById(R.id.iv_top_notice).setOnClickListener(this);

        iv_mine_head = (ImageView) rootView.findViewById(R.id.iv_mine_head);
        tv_mine_name = (TextView) rootView.findViewById(R.id.tv_mine_name);
        tv_mine_id = (TextView) rootView.findViewById(R.id.tv_mine_id);
        tv_mine_job_1 = (TextView) rootView.findViewById(R.id.tv_mine_job_1);
        tv_mine_job_2 = (TextView) rootView.findViewById(R.id.tv_mine_job_2);
        tv_mine_job_3 = (TextView) rootView.findViewById(R.id.tv_mine_job_3);

        tv_top_notice_have_nuread = (TextView) rootView.findViewById(R.id.tv_top_notice_have_nuread);
        rl_mine_live_layout = (RelativeLayout) rootView.findViewById(R.id.rl_mine_live_layout);
        rl_mine_my_live = (RelativeLayout) rootView.findViewById(R.id.rl_mine_my_live);
        rl_mine_my_live.setOnClickListener(this);

        rootView.findViewById(R.id.ll_top_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_mine_data_download).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_mine_help_center).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_mine_setting).setOnClickListener(this);
        rootView.findViewById(R.id.mciv_mine_feedback).setOnClickListener(this);

        rv_mine_live_list = (RecyclerView) rootView.findViewById(R.id.rv_mine_live_list);
        // A one-row grid laid out horizontally works as a sideways list, and the override stops
        // the list itself from scrolling vertically.
        rv_mine_live_list.setLayoutManager(new GridLayoutManager(rv_mine_live_list.getContext(), 1, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_mine_live_list.setFocusable(false);
        // The handler must exist before any click can post message 13 to it.
        iniTimetHandler();
        // The presenter is created last, after every view it writes to is bound.
        minePresenter = new MinePresenter(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {

        // These two requests run independently and can finish in either order.
        minePresenter.initUserData();
        minePresenter.getUnNoticeDetail();

    }

    @Override
    public void onClick(View view) {

        // Returns early when BaseUtil.isFastClick(200) reports a rapid repeat, so a double tap
        // does not open the same screen twice.
        if (BaseUtil.isFastClick(200)) {
            return;
        }

        LogUtil.e("==============onClick============" + view);
        switch (view.getId()) {
            case R.id.iv_top_notice:
                go(NoticeClassityActivity.class);
                break;
            case R.id.ll_top_user_info:
                go(PersonalInformationActivity.class);
                break;
            case R.id.mciv_mine_data_download:
                go(DataDownloadActivity.class);
                break;
            case R.id.mciv_mine_help_center:
                go(StudyHelpActivity.class);
                break;
            case R.id.mciv_mine_setting:
                go(SettingActivity.class);
                break;
            case R.id.mciv_mine_feedback:
                go(FeedbackActivity.class);
                break;
            case R.id.rl_mine_my_live:

                //         获取最新的时间戳
                minePresenter.getLiveTimeStamp();


                // Fetches the time stamp at once, then queues message 13 ten seconds out.
                // handleMessage re-queues it, which gives a 10-second refresh that runs until
                // onResume clears the queue.
                Message message = Message.obtain();
                message.what = 13;
                mMainHandler.sendMessageDelayed(message, 10 * 1000);

                go(MyLiveListActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads only after a first successful user-info fetch, so resumes before that point do
        // not start extra requests.
        if (minePresenter != null && loadingDataFinish) {

            minePresenter.initUserData();
            minePresenter.getUnNoticeDetail();
        }

        if (mMainHandler != null) {
            // A null token removes every callback and message, which stops the 10-second
            // time-stamp loop started from the own-live entry.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void refreshData() {

        if (minePresenter != null) {
            // Only user info is refreshed here, not the unread badge.
            minePresenter.initUserData();
        }

    }


    @SuppressLint("HandlerLeak")
    private void iniTimetHandler() {
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Each handled 13 posts the next one, so the loop keeps itself going until the
                    // queue is cleared.
                    case 13:

                        //         获取最新的时间戳，每10秒一次
                        minePresenter.getLiveTimeStamp();

                        Message message = Message.obtain();
                        message.what = 13;
                        mMainHandler.sendMessageDelayed(message, 10 * 1000);

                        break;
                }
            }
        };
    }


}
