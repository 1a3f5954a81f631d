/*
 * Bottom-anchored choice between free and charged modes. The free and charge buttons each dismiss
 * the dialog and pass a mode string to the DialogConfirmClick set through setmDialogConfirmClick,
 * while cancel only dismisses.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

public class LiveChargeModeDialog extends BaseDialog implements View.OnClickListener{

    /**
     * This listener may stay null, and each click checks it before calling.
     */
    DialogConfirmClick mDialogConfirmClick;

    public LiveChargeModeDialog(Activity baseActivity) {
        super(baseActivity, R.style.base_dialog);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_dialog_live_charge_free).setOnClickListener(this);
        findViewById(R.id.tv_dialog_live_charge_charge).setOnClickListener(this);
        findViewById(R.id.tv_dialog_live_charge_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_live_charge_free:
                dismiss();
                if (mDialogConfirmClick != null) {
                    // Free maps to "1" and charge maps to "2", and listeners receive these strings
                    // rather than the button ids.
                    mDialogConfirmClick.onDialogConfirmClick("1");
                }
                break;
            case R.id.tv_dialog_live_charge_charge:
                dismiss();
                if (mDialogConfirmClick != null) {
                    mDialogConfirmClick.onDialogConfirmClick("2");
                }
                break;
            case R.id.tv_dialog_live_charge_cancle:
                // Falls through into default, which only breaks, so cancel closes the dialog
                // without a callback.
                dismiss();
            default:
                break;
        }
    }

    public void setmDialogConfirmClick(DialogConfirmClick mDialogConfirmClick) {
        this.mDialogConfirmClick = mDialogConfirmClick;
    }

    @Override
    protected int initGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int initView() {
        return R.layout.dialog_bottom_live_charge_type;
    }

    public interface DialogConfirmClick {
        void onDialogConfirmClick(String chargeMode);
    }
}
