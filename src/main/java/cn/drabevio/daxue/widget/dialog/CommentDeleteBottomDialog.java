/*
 * Bottom sheet offering copy, delete and cancel. Because initGravity returns Gravity.BOTTOM,
 * BaseDialog makes it full width with the bottom slide animation. Copy and delete both close the
 * sheet and report the chosen action through one callback as an int flag.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

public class CommentDeleteBottomDialog extends BaseDialog implements View.OnClickListener {
    DialogConfirmClick mDialogConfirmClick;

    public CommentDeleteBottomDialog(Activity activity) {
        super(activity, R.style.base_dialog);
    }


    @Override
    protected void initData() {
        findViewById(R.id.tv_select_copy).setOnClickListener(this);
        findViewById(R.id.tv_select_delete).setOnClickListener(this);
        findViewById(R.id.tv_select_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_cancle:
                dismiss();
                break;
            case R.id.tv_select_copy:
                // Copy reports flag 0 and delete reports flag 1; cancel closes the sheet without
                // calling back.
                dismiss();
                if (mDialogConfirmClick != null)
                    mDialogConfirmClick.onDialogConfirmClick(0);
                break;
            case R.id.tv_select_delete:
                dismiss();
                if (mDialogConfirmClick != null)
                    mDialogConfirmClick.onDialogConfirmClick(1);
                break;
        }
    }

    @Override
    protected int initGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int initView() {
        return R.layout.dialog_bottom_menu_delete;
    }

    /**
     * The listener is optional and read at click time; when it is null, every choice only closes
     * the sheet.
     */
    public void setmDialogConfirmClick(DialogConfirmClick mDialogConfirmClick) {
        this.mDialogConfirmClick = mDialogConfirmClick;
    }

    /**
     * 监听回调
     */
    public interface DialogConfirmClick {
        void onDialogConfirmClick(int flag);
    }
}
