/*
 * Shows a centered quit confirmation dialog with two buttons: cancel only dismisses it, while
 * confirm calls the listener set through setmDialogConfirmClick, if there is one.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.drabevio.daxue.R;

/**
 * @Description 退出直播对话框
 */

public class QuitLiveDialog extends BaseDialog implements View.OnClickListener {
	DialogQuitConfirmListener mDialogQuitConfirmListener;
	public QuitLiveDialog(Activity context) {
		super(context, R.style.base_dialog);
	}

	@Override
	protected int initGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected int initView() {
		return R.layout.layout_custom_dialog_quit_live;
	}

	@Override
	protected void initData() {
		//取消
		findViewById(R.id.tv_dialog_quit_cancle).setOnClickListener(this);
		//退出
		findViewById(R.id.tv_dialog_quit_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			//取消
			case R.id.tv_dialog_quit_cancle:
				dismiss();
				break;

			//退出
			case R.id.tv_dialog_quit_confirm:
				// Confirm does not dismiss the dialog; it stays open unless the listener closes
				// it, and with no listener set the tap does nothing.
				if(mDialogQuitConfirmListener != null) {
					mDialogQuitConfirmListener.onDialogQuitConfirmClick();
				}
				break;
		}

	}
	public void setmDialogConfirmClick(DialogQuitConfirmListener mDialogQuitConfirmListener){
		this.mDialogQuitConfirmListener = mDialogQuitConfirmListener;
	}
	public interface DialogQuitConfirmListener {
		void onDialogQuitConfirmClick();
	}
}
