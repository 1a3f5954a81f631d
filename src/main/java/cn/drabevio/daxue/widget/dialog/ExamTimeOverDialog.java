/*
 * Shows a modal notice with one button that stays open when the user taps outside it or presses
 * back once. initData installs the back-key filter and wires the button, and onClick forwards the
 * tap to the DialogConfirmClick set through setmDialogConfirmClick.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class ExamTimeOverDialog extends BaseDialog implements View.OnClickListener {

    DialogConfirmClick mDialogConfirmClick;

    public ExamTimeOverDialog(Activity baseActivity) {
        super(baseActivity, R.style.base_dialog);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);//点击外部不消失
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for a non-repeated back event swallows it, so the dialog stays
                // open. Repeated events fall through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //按返回键不消失
                    return true;
                }
                return false;
            }
        });
        TextView tv_dialog_exam_explain_cancle = (TextView) findViewById(R.id.tv_dialog_exam_explain_cancle);

        tv_dialog_exam_explain_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_exam_explain_cancle:
                // The dialog never dismisses itself, so without a listener the button has no
                // effect and the dialog stays up.
                if (mDialogConfirmClick != null) {
                    mDialogConfirmClick.onDialogConfirmClick();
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
        return R.layout.layout_custom_dialog_exam_time_over;
    }

    public interface DialogConfirmClick {
        void onDialogConfirmClick();
    }
}
