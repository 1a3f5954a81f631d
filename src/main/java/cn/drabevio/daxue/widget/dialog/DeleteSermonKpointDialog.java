/*
 * Centered confirm-or-cancel dialog on BaseDialog with its own layout. The constructor's title and
 * content replace the layout's texts only when they are non-empty. Cancel just closes the dialog,
 * and confirm closes it and then notifies the listener if one was set.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class DeleteSermonKpointDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Stored here and applied in initData, which BaseDialog calls only after the layout has been
     * set.
     */
    private String title;
    private String content;
    DialogConfirmClick mDialogConfirmClick;

    public DeleteSermonKpointDialog(Activity activity, String title, String content) {
        super(activity, R.style.base_dialog);
        this.title=title;
        this.content=content;
    }



    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(title))
            ((TextView) findViewById(R.id.tv_dialog_delete_title)).setText(title);
        if (!TextUtils.isEmpty(content))
            ((TextView) findViewById(R.id.tv_dialog_delete_content)).setText(content);

        findViewById(R.id.tv_dialog_delete_confirm).setOnClickListener(this);
        findViewById(R.id.tv_dialog_delete_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_delete_cancle:
                dismiss();
                break;
            case R.id.tv_dialog_delete_confirm:
                // Closing comes first; the listener is then called synchronously within the same
                // click.
                dismiss();
                if (mDialogConfirmClick != null)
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
        return R.layout.layout_custom_dialog_delete_kpoint;
    }

    /**
     * While no listener is set, confirm behaves like cancel.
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
