/*
 * Shows a centered notice with one closing button and text supplied by the constructor.
 * BaseDialog.onCreate inflates the layout and then calls initData, which fills in the text and
 * wires the button.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class AlartDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Caller's message; null or empty leaves whatever text the layout already defines.
     */
    String alartContent;
    private TextView tv_dialog_hint_content;

    public AlartDialog(Activity activity , String alartContent) {
        super(activity, R.style.base_dialog);
        this.alartContent=alartContent;
    }


    @Override
    protected void initData() {
        // Runs from BaseDialog.onCreate after setContentView, so these lookups find the inflated
        // views.
        findViewById(R.id.tv_dialog_delete_cancle).setOnClickListener(this);
        tv_dialog_hint_content = (TextView) findViewById(R.id.tv_dialog_hint_content);
        if (!TextUtils.isEmpty(alartContent)){
            tv_dialog_hint_content.setText(alartContent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_delete_cancle:
                dismiss();
                break;

        }
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_save_pictrue;
    }
}
