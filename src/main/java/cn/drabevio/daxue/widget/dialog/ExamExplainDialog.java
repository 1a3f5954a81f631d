/*
 * Shows a modal exam notice whose title, button text and follow-up depend on whether isSubmitAllow
 * equals "1". initData blocks outside taps and the back key, fills the texts and routes the single
 * button to onClick. With "1" the button hands control to the DialogConfirmClick set through
 * setmDialogConfirmClick. With any other value, null included, the button finishes the host
 * activity.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class ExamExplainDialog extends BaseDialog implements View.OnClickListener {

    DialogConfirmClick mDialogConfirmClick;
    private String content;
    private String isSubmitAllow;

    public ExamExplainDialog(Activity baseActivity, String isSubmitAllow, String content) {
        super(baseActivity, R.style.base_dialog);
        this.isSubmitAllow = isSubmitAllow;
        this.content = content;
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);//点击外部不消失
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back events whose repeat count is 0, which covers both the press and
                // the release of a single tap. Held-key repeats return false and are left to the
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //按返回键不消失
                    return true;
                }
                return false;
            }
        });
        TextView tv_dialog_exam_explain_cancle = (TextView) findViewById(R.id.tv_dialog_exam_explain_cancle);
        TextView tv_dialog_exam_explain_title = (TextView) findViewById(R.id.tv_dialog_exam_explain_title);
        // TextUtils.equals tolerates null, so a null isSubmitAllow takes the else branch, the same
        // as any value other than "1".
        if (TextUtils.equals(isSubmitAllow, "1")) {
            tv_dialog_exam_explain_title.setText("考试规则");
            tv_dialog_exam_explain_cancle.setText("开始答题");
        } else {
            tv_dialog_exam_explain_title.setText("温馨提示");
            tv_dialog_exam_explain_cancle.setText(" 知道了");
        }
        // With empty or null content, the content view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(content)) {
            TextView tv_dialog_exam_explain_content = (TextView) findViewById(R.id.tv_dialog_exam_explain_content);
            tv_dialog_exam_explain_content.setText(content);
        }
        tv_dialog_exam_explain_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_exam_explain_cancle:
                // The dialog does not dismiss itself here, and with no listener set the tap does
                // nothing.
                if (TextUtils.equals(isSubmitAllow, "1")) {
                    if (mDialogConfirmClick != null) {
                        mDialogConfirmClick.onDialogConfirmClick();
                    }
                } else {
                    baseActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    public void setmDialogConfirmClick(DialogConfirmClick mDialogConfirmClick) {
        this.mDialogConfirmClick = mDialogConfirmClick;
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_exam_explain;
    }

    public interface DialogConfirmClick {
        void onDialogConfirmClick();
    }
}
