/*
 * Screen for writing an idea about a target. It reads the target id, type and name from the
 * launching intent, binds the title bar and text box, and sends through CourseIdeaPresenter, which
 * reads the public fields and text directly. On success the presenter sets a result and closes the
 * screen.
 */
package cn.drabevio.daxue.modules.friend.courseIdea;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.BaseUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

public class CourseIdeaActivity extends BaseActivity implements View.OnClickListener {

    private CourseIdeaPresenter presenter;
    TextView tv_top_title;

    public EditText et_course_idea_content;

    /**
     * Kept as the intent's strings and passed unchanged to the request; each is null if its extra
     * is absent.
     */
    public String targetId;
    public String type ;

    @Override
    protected void initData() {

        targetId = getIntent().getStringExtra("targetId");
        type = getIntent().getStringExtra("type");
        String targetName = getIntent().getStringExtra("targetName");

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("写想法");
        ImageView iv_top_title_other = (ImageView) findViewById(R.id.iv_top_title_other);
        iv_top_title_other.setVisibility(View.VISIBLE);
        iv_top_title_other.setBackground(getResources().getDrawable(R.drawable.comment_send));
        iv_top_title_other.setOnClickListener(this);

        et_course_idea_content = (EditText) findViewById(R.id.et_course_idea_content);
        TextView tv_course_idea_title = (TextView) findViewById(R.id.tv_course_idea_title);

        // Shows which target the idea quotes.
        tv_course_idea_title.setText("引自 "+targetName);


        //注入Present
        presenter = new CourseIdeaPresenter(this);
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

            // The send icon in the title bar's right slot.
            case R.id.iv_top_title_other:
                sendMyMessage();
                break;
        }
    }

    //发表想法
    private void sendMyMessage() {
        String trim = et_course_idea_content.getText().toString().trim();

        // Measured after trimming: 500 characters pass, while 501 show the toast and stop; empty
        // text is still sent on.
        if(trim.length()>500){
            ToastUtil.showLong("文字输入限制500字以内，请重新编辑");
            return;
        }
        // The presenter trims the text again and URL-encodes it before sending.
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
        return R.layout.activity_course_idea;
    }

}
