/*
 * Offers two choices, record and select, in a centred dialog. Each button first dismisses the
 * dialog and then calls the matching method of the DialogClickListener passed to
 * setmDialogConfirmClick. If no listener is set, a tap only closes the dialog.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

public class FileSelectTypeDialog extends BaseDialog implements View.OnClickListener{

    DialogClickListener mDialogClickListener;

    public FileSelectTypeDialog(Activity baseActivity) {
        super(baseActivity, R.style.base_dialog);
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_dialog_file_record).setOnClickListener(this);
        findViewById(R.id.tv_dialog_file_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_file_record:
                // Dismiss runs before the listener check, so the dialog closes even when no
                // listener is set.
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDialogRecordClick();
                }
                break;
            case R.id.tv_dialog_file_select:
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDialogSelectClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a DialogClickListener. A later call replaces the earlier listener, and passing null
     * turns the callbacks off.
     */
    public void setmDialogConfirmClick(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected int initGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int initView() {
        return R.layout.layout_custom_dialog_file_select_type;
    }

    public interface DialogClickListener {
        void onDialogRecordClick();
        void onDialogSelectClick();
    }
}
