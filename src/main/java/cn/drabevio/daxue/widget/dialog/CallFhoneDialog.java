/*
 * Centered two-button confirmation. Cancel only closes it, while confirm closes it and then
 * notifies the listener set through setmDialogConfirmClick, if there is one.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

public class CallFhoneDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional; while null, confirm just closes the dialog.
     */
    DialogConfirmClick mDialogConfirmClick;
    public CallFhoneDialog(Activity activity) {
        super(activity, R.style.base_dialog);
    }


    @Override
    protected void initData() {
        findViewById(R.id.tv_dialog_delete_cancle).setOnClickListener(this);
        findViewById(R.id.tv_dialog_delete_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_delete_cancle:
                dismiss();
                break;
            case R.id.tv_dialog_delete_confirm:
                // Dismissal is requested first, so the listener runs after the dialog has already
                // started closing.
                dismiss();
                if (mDialogConfirmClick!=null)
                    mDialogConfirmClick.onDialogConfirmClick();
                break;
        }
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_call_phone;
    }
    /**
     * May be set before or after show, because the field is read only when confirm is tapped.
     */
    public void setmDialogConfirmClick(DialogConfirmClick mDialogConfirmClick) {
        this.mDialogConfirmClick = mDialogConfirmClick;
    }
    /**
     * 监听回调
     */
    public interface DialogConfirmClick {
        void onDialogConfirmClick();
    }
}
