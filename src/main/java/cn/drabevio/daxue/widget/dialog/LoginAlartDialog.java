/*
 * Shows a centered consent dialog that can be left only through its two buttons, because outside
 * taps and the back key are blocked. The body text gets two blue, clickable titles that open
 * PrivacyActivity through the hosting BaseActivity; the first passes an extra "1". Confirm stores
 * false under SP_LOGIN_ALART, calls the optional ConfirmClick callback and dismisses. Cancel
 * dismisses and then calls APP.removeALLActivity_().
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.modules.me.privacy.PrivacyActivity;
import cn.drabevio.daxue.utils.SpUtil;

/**
 * @Description 用户协议与隐私政策提示
 */

public class LoginAlartDialog extends BaseDialog implements View.OnClickListener {
	private ConfirmClick mConfirmClick;
	BaseActivity baseActivity;
	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException. It is kept so the
	 * span clicks can launch PrivacyActivity.
	 */
	public LoginAlartDialog(Activity context) {
		super(context, R.style.base_dialog);
		this.baseActivity = (BaseActivity) context;
	}

	@Override
	protected int initGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected int initView() {
		return R.layout.layout_custom_dialog_login_alart;
	}

	@Override
	protected void initData() {
		this.setCanceledOnTouchOutside(false); // 外部点击不取消
		// 拦截返回键
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Both the key-down and the key-up of a single back press have repeat count 0, so
				// both are consumed. Only auto-repeat events from a held key fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		TextView tv_dialog_alart_content = (TextView)findViewById(R.id.tv_dialog_alart_content);
		tv_dialog_alart_content.setText(getClickableSpan());
		// LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
		// would not respond.
		tv_dialog_alart_content.setMovementMethod(LinkMovementMethod.getInstance());
		findViewById(R.id.tv_dialog_login_alart_confirm).setOnClickListener(this);
		findViewById(R.id.tv_dialog_login_alart_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_dialog_login_alart_cancle:
				dismiss();
				APP.removeALLActivity_();
				break;
			// The callback runs before dismiss, while the dialog is still showing.
			case R.id.tv_dialog_login_alart_confirm:
				SpUtil.putBoolean("SP_LOGIN_ALART",false);
				if(mConfirmClick != null) {
					mConfirmClick.confirm();
				}
				dismiss();
				break;
		}
	}


	private SpannableString getClickableSpan(){
		String text = "欢迎使用布道官！我们非常重视您的个人信息和隐私保护。在您使用前请仔细阅读《用户协议》和《隐私政策》,我们将严格遵守您同意的各项条款使用您的信息,以便为您提供更好的服务。";

		//设置文本
		SpannableString spanStr = new SpannableString(text);
		//点击跳转到用户协议
		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				baseActivity.go(PrivacyActivity.class,"1");
			}
			//去掉点击文字的下划线
			@Override
			public void updateDrawState(TextPaint ds) {
				// This override skips super, so ClickableSpan's default link color and underline
				// are not applied; the blue comes from the ForegroundColorSpan instead.
				ds.setUnderlineText(false);
			}
		};
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
		// Each bracketed title is 6 characters including both brackets, so the span covers indexOf
		// to indexOf + 6. indexOf returns the first match, and each title appears once in the
		// text.
		spanStr.setSpan(colorSpan,text.indexOf("《用户协议》"), text.indexOf("《用户协议》")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(clickableSpan1, text.indexOf("《用户协议》"), text.indexOf("《用户协议》")+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//点击跳转到隐私政策
		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Same target as the first span, but with no extra argument.
				baseActivity.go(PrivacyActivity.class);
			}
			//去掉点击文字的下划线
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.BLUE);
		spanStr.setSpan(colorSpan1,text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》")+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(clickableSpan2, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》")+6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
	public void setConfirmClick(ConfirmClick mConfirmClick){
		this.mConfirmClick = mConfirmClick;
	}
	/**
	 * Fired only from the confirm button, and only if set.
	 */
	public interface ConfirmClick {
		void confirm() ;
	}
}
