package cn.drabevio.daxue.modules.me.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.user.UnReadMessageBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.home.information.HotInformationActivity;
import cn.drabevio.daxue.modules.me.comment.MyCommentActivity;
import cn.drabevio.daxue.modules.me.laud.MyLaudActivity;
import cn.drabevio.daxue.utils.BaseUtil;

public class NoticeClassityActivity extends BaseActivity implements View.OnClickListener {

    private String noticeListUrl;
    public TextView tv_notice_reply_unread;
    public TextView tv_notice_system_bulletin_unread;

    @Override
    protected void initData() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        title.setText("消息");
        findViewById(R.id.tv_notice_reply).setOnClickListener(this);
        findViewById(R.id.tv_notice_have_laud).setOnClickListener(this);
        findViewById(R.id.tv_notice_system_bulletin).setOnClickListener(this);
        tv_notice_reply_unread = (TextView) findViewById(R.id.tv_notice_reply_unread);
        tv_notice_system_bulletin_unread = (TextView) findViewById(R.id.tv_notice_system_bulletin_unread);
    }

    @Override
    public void onResume() {
        super.onResume();
        getNoticeDetail();
    }

    private void getNoticeDetail() {
        HttpClients.subscribe(HttpClients.apiStore().getNoticeDetail(), new DefaultSubscriber<UnReadMessageBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onNext(UnReadMessageBean unReadMessageBean) {
                super.onCompleted();
                stopLoadingDialog();
                if(unReadMessageBean == null)
                    return;
                tv_notice_reply_unread.setVisibility(unReadMessageBean.isNewComment()?View.VISIBLE:View.GONE);
                tv_notice_system_bulletin_unread.setVisibility(unReadMessageBean.isNewNotice()?View.VISIBLE:View.GONE);
                tv_notice_reply_unread.setText(unReadMessageBean.getNewCommentNum());
                tv_notice_system_bulletin_unread.setText(unReadMessageBean.getNewNoticeNum());
                noticeListUrl = unReadMessageBean.getNoticeListUrl();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                stopLoadingDialog();
            }
        });

    }

    @Override
    protected int initView() {
        return R.layout.activity_notice_classify;
    }

    @Override
    public void onClick(View view) {
        if(BaseUtil.isFastClick(200L))
            return;
        switch (view.getId()) {
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            case R.id.tv_notice_reply: //回复我的
                uploadReadStatus();
                go(MyCommentActivity.class);
                break;
            case R.id.tv_notice_have_laud: //收到的赞
                go(MyLaudActivity.class);
                break;
            case R.id.tv_notice_system_bulletin: //系统公告
                if(noticeListUrl==null || TextUtils.isEmpty(noticeListUrl)){
                    getNoticeDetail();
                } else {
                    go(HotInformationActivity.class,"infoUrl",noticeListUrl);
                }
                break;
        }
    }

    private void uploadReadStatus() {
        HttpClients.subscribe(HttpClients.apiStore().uploadReadStatus(), new DefaultSubscriber<Object>() {

            @Override
            public void onNext(Object o) {

            }
        });
    }
}
