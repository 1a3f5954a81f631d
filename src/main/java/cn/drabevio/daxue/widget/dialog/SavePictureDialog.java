/*
 * Shows a centered dialog whose hint text can be replaced through setAlartContent, with a cancel
 * button that dismisses it.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class SavePictureDialog extends BaseDialog implements View.OnClickListener {
	private TextView tv_dialog_hint_content;


	public SavePictureDialog(Activity context) {
		super(context, R.style.base_dialog);
	}

	@Override
	protected int initGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected int initView() {
		return R.layout.layout_custom_dialog_save_pictrue;
	}

	@Override
	protected void initData() {
		findViewById(R.id.tv_dialog_delete_cancle).setOnClickListener(this);
		tv_dialog_hint_content = (TextView) findViewById(R.id.tv_dialog_hint_content);

	}

	@Override
	public void onClick(View v) {
		// Only the cancel view is given this listener, so only its id is handled.
		switch (v.getId()) {

			//取消
			case R.id.tv_dialog_delete_cancle:
				dismiss();
				break;
		}
	}
	public void setAlartContent(String content){
		// Content set before initData has looked up the text view is dropped, not kept for later.
		if(tv_dialog_hint_content !=null){
			tv_dialog_hint_content.setText(content);
		}
	}
}
