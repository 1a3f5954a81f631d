/*
 * Screen for writing a reply comment. It unpacks the target ids from the launching intent, binds
 * the title bar and text box, and sends through PublishCommentPresenter, which reads the public
 * fields and text box directly. The presenter returns the created comment to the caller and closes
 * the screen.
 */
package cn.drabevio.daxue.modules.friend.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

public class PublishCommentActivity extends BaseActivity implements View.OnClickListener {

    private PublishCommentPresenter presenter;
    TextView tv_top_title;

    public EditText et_publish_commend_content;

    /**
     * These four ids are public so the presenter can pass them to the request; any id the intent
     * leaves unset stays 0.
     */
    public int messageId;
    public int toUid ;
    public int toCommentId ;
    public int commType ;

    @Override
    protected void initData() {

        String commendUserName = getIntent().getStringExtra("commendUserName");
        String commendIds = getIntent().getStringExtra("commendIds");

        if(commendIds != null && commendIds.length()>0){
            // commendIds is split as messageId,toUid,toCommentId,commType. For example, "12,34"
            // gives messageId 12 and toUid 34 and leaves the rest 0, while a non-numeric part
            // makes Integer.valueOf throw.
            String[] split = commendIds.split(",");
            if(split.length>0)
                messageId = Integer.valueOf(split[0]);
            if(split.length>1)
                toUid =Integer.valueOf(split[1]);
            if(split.length>2)
                toCommentId =Integer.valueOf(split[2]);
            if(split.length>3)
                commType =Integer.valueOf(split[3]);
        }
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("发表评论");
        ImageView iv_top_title_other = (ImageView) findViewById(R.id.iv_top_title_other);
        iv_top_title_other.setVisibility(View.VISIBLE);
        iv_top_title_other.setBackground(getResources().getDrawable(R.drawable.comment_send));
        iv_top_title_other.setOnClickListener(this);


        TextView tv_publish_commend_username = (TextView) findViewById(R.id.tv_publish_commend_username);
        et_publish_commend_content = (EditText) findViewById(R.id.et_publish_commend_content);

        tv_publish_commend_username.setText("正在评论 "+commendUserName);

        //注入Present
        presenter = new PublishCommentPresenter(this);
        presenter.start();

    }

    @Override
    public void onClick(View view) {
        /**
         * 防止快速点击
         */
        if(BaseUtil.isFastClick(200L)){
            return;
        }
        LogUtil.e("==============onClick============"+view);
        switch (view.getId()){
            case R.id.iv_top_title_back:
                onBackPressed();
                break;

            // The send icon shown in the title bar's right slot.
            case R.id.iv_top_title_other:
                sendMyMessage();
                break;
        }
    }

    //发表评论
    private void sendMyMessage() {
        String trim = et_publish_commend_content.getText().toString().trim();

        // Length is measured after trimming, so 500 characters pass and 501 are rejected; empty
        // text is not blocked here.
        if(trim.length()>500){
            ToastUtil.showLong("文字输入限制500字以内，请重新编辑");
            return;
        }
        // The presenter reads and trims the text again itself.
        presenter.sendMyMeaasge();
    }


    /**
     * @see {@link Activity#onResume()}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see {@link Activity#onPause()}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * @see {@link Activity#onDestroy()}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int initView() {
        // Layout resource id handed to BaseActivity.
        return R.layout.activity_commend_publish_commend;
    }

}
