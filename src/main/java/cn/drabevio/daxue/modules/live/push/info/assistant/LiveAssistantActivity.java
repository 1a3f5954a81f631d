/*
 * Screen for adding an assistant to a live session. It reads liveId from the launching intent, has
 * the presenter fetch the assistant's phone and a list of selectable powers, and shows the powers
 * in a four-column grid. On finish it submits the phone with the selected power ids joined by
 * commas. The presenter writes straight into the public fields, so initData must set the views
 * before getLiveAssistantPowers runs. Back, the back arrow and an empty phone all return to
 * LiveCreateNextActivity with the same liveId.
 */
package cn.drabevio.daxue.modules.live.push.info.assistant;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.List;

/**
 * 添加助理
 */
public class LiveAssistantActivity extends BaseActivity implements View.OnClickListener, LiveAssistantContract.View {
    private LiveAssistantPresenter presenter;
    public RecyclerView rv_live_assistant_power;
    public EditText et_live_assistant_phone;
    /**
     * Set by the presenter from the response and shared with the grid adapter, whose cells flip
     * each bean's select flag; stays null until a load returns data.
     */
    public List<LiveAssistantEntity.PoweBean> powerLists;
    /**
     * Counts global layout passes of the phone field so the presenter's listener asks for the soft
     * keyboard only on the first two.
     */
    public int refreshGlobalLayoutTimes = 0;
    private String liveId = "";
    TextView tv_top_title;

    @Override
    protected void initData() {
        tv_top_title = findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        findViewById(R.id.tv_live_assistant_finish).setOnClickListener(this);
        tv_top_title.setText("添加助理");
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        liveId = getIntent().getStringExtra("liveId");
        et_live_assistant_phone = findViewById(R.id.et_live_assistant_phone);
        rv_live_assistant_power = findViewById(R.id.rv_live_assistant_power);
        rv_live_assistant_power.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        presenter = new LiveAssistantPresenter(this);
        presenter.start();
        // Runs after the views are bound, because the response handler writes into
        // et_live_assistant_phone and rv_live_assistant_power.
        presenter.getLiveAssistantPowers(liveId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_title_back: {
                goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
                break;
            }
            case R.id.tv_live_assistant_finish: {
                editLiveAssistantPowers();
                break;
            }
            default:
        }
    }

    /**
     * Joins the ids of selected powers with commas: ids 3 and 7 give "3,7," and then "3,7" once
     * the last character is cut.
     */
    private void editLiveAssistantPowers() {
        String phone = et_live_assistant_phone.getText().toString().trim();
        // An empty phone means skip: leave without any request.
        if (TextUtils.isEmpty(phone)) {
            goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
            return;
        }
        StringBuffer sb = new StringBuffer();
        if (powerLists != null) {
            for (LiveAssistantEntity.PoweBean bean : powerLists) {
                if (bean.isSelect()) {
                    sb.append(bean.getId()).append(",");
                }
            }
        }
        String powerId = sb.toString().trim();
        // Nothing selected, or powerLists still null after a failed or empty load, shows a toast
        // and sends nothing.
        if (TextUtils.isEmpty(powerId)) {
            ToastUtil.showShort("至少选择一个权限");
            return;
        }
        // Here the string is non-empty and ends in a comma, so dropping the last character leaves
        // only ids.
        powerId = powerId.substring(0, powerId.length() - 1);
        presenter.editLiveAssistantPowers(liveId, phone, powerId);
    }

    @Override
    protected int initView() {
        return R.layout.activity_live_assistant;
    }

    @Override
    public void onBackPressed() {
        goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
    }
}
