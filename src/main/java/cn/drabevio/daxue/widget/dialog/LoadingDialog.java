/*
 * Shows a full-screen loading indicator in which five images rotate one after another, with an
 * optional text line controlled by the tip string. initData finds the views and builds one
 * rotation set per moving image, each with its own delay and duration. It then starts the sets and
 * fills in or hides the tip. A listener on the second set restarts all five each time that set
 * ends, so the spin keeps looping until dismiss clears the animations.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;

/**
 * 加载圈Dialog
 */

public class LoadingDialog extends BaseDialog {

	/**
	 * One set per animated view, c2 through c6; each is built with shareInterpolator false, so it
	 * does not impose a shared interpolator on its child rotation.
	 */
	private AnimationSet anim_rotate_1;
	private AnimationSet anim_rotate_2;
	private AnimationSet anim_rotate_3;
	private AnimationSet anim_rotate_4;
	private AnimationSet anim_rotate_5;

	/**
	 * One rotation inside each set; all use the same pivot offset, measured from each view's own
	 * top-left corner.
	 */
	private Animation ratote_1;
	private Animation ratote_2;
	private Animation ratote_3;
	private Animation ratote_4;
	private Animation ratote_5;

	/**
	 * Base duration in milliseconds. The sets run 1500, 1550, 1600, 1650 and 1700 ms, after start
	 * delays of 0 to 200 ms in 50 ms steps.
	 */
	private long TIME = 1500;
	private ImageView c1;
	private ImageView c2;
	private ImageView c3;
	private ImageView c4;
	private ImageView c5;
	private ImageView c6;
	/**
	 * Heights taken from the layout params of c1 and c2, used only to place the rotation pivot.
	 */
	private int c1height;
	private int c2height;

	private String tipStr;

	/**
	 * With no tip string, tipStr stays null and initTips hides the text view.
	 */
	public LoadingDialog(Activity context) {
		super(context, R.style.loading_dialog);
	}

	public LoadingDialog(Activity context, String tipStr) {
		super(context, R.style.loading_dialog);
		this.tipStr = tipStr;
	}

	@Override
	protected int initGravity() {
		return Gravity.CENTER;
	}

	@Override
	protected int initView() {
		return R.layout.layout_custom_loading;
	}


	@Override
	public void show() {
		super.show();
		//全屏显示
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}


	@Override
	public void dismiss() {
		// The five views' animations are cleared before the dialog itself is dismissed.
		stop();
		super.dismiss();
	}

	@Override
	protected void initData() {
		initCircle();
		initTips();
	}

	private void initCircle() {

		c1 = (ImageView) findViewById(R.id.id_cv1);
		c2 = (ImageView) findViewById(R.id.id_cv2);
		c3 = (ImageView) findViewById(R.id.id_cv3);
		c4 = (ImageView) findViewById(R.id.id_cv4);
		c5 = (ImageView) findViewById(R.id.id_cv5);
		c6 = (ImageView) findViewById(R.id.id_cv6);

		// The views are measured with unconstrained specs, but the heights kept below come from
		// the layout params, not the measured size. They are pixel values only when the layout
		// gives these views a fixed height; MATCH_PARENT or WRAP_CONTENT would yield a negative
		// constant.
		int w1 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h1 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		c1.measure(w1, h1);
		c1height = c1.getLayoutParams().height;

		int w2 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h2 = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		c2.measure(w2, h2);
		c2height = c2.getLayoutParams().height;

		System.out.println("measure "+"c1.getLayoutParams().height="+c1.getLayoutParams().height);
		System.out.println("measure "+"c2.getLayoutParams().height="+c2.getLayoutParams().height);

		anim_rotate_1 = new AnimationSet(false);
		anim_rotate_2 = new AnimationSet(false);
		anim_rotate_3 = new AnimationSet(false);
		anim_rotate_4 = new AnimationSet(false);
		anim_rotate_5 = new AnimationSet(false);

		// The pivot is in pixels from the view's top-left: x is half of c2's height, y is c2's
		// height plus half of c1's. For example, c1height 40 and c2height 10 give a pivot of (5,
		// 30). Integer division truncates, so an odd height of 9 halves to 4.
		ratote_1 = new RotateAnimation(0, 359f, c2height / 2, c1height / 2+c2height);

		ratote_2 = new RotateAnimation(0, 359f, c2height / 2, c1height / 2+c2height);

		ratote_3 = new RotateAnimation(0, 359f, c2height / 2, c1height / 2+c2height);

		ratote_4 = new RotateAnimation(0, 359f, c2height / 2, c1height / 2+c2height);

		ratote_5 = new RotateAnimation(0, 359f, c2height / 2, c1height / 2+c2height);

		// Must run after the five rotations exist, since it adds them to the sets.
		resetAnima();

		// Only the second set carries a listener. It ends at 1600 ms (50 ms offset plus 1550 ms
		// duration), and then all five views are cleared and started again, so this set sets the
		// loop period.
		anim_rotate_2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("wv", "anim_rotate_1 finish");
				clear();
				c2.startAnimation(anim_rotate_1);
				c3.startAnimation(anim_rotate_2);
				c4.startAnimation(anim_rotate_3);
				c5.startAnimation(anim_rotate_4);
				c6.startAnimation(anim_rotate_5);
			}

		});

		// Spinning begins during initData rather than when the dialog is shown.
		start();
	}

	private void clear() {
		c2.clearAnimation();
		c3.clearAnimation();
		c4.clearAnimation();
		c5.clearAnimation();
		c6.clearAnimation();
	}

	/**
	 * c1 is never animated; it only supplies its height for the pivot.
	 */
	public void start() {
		c2.startAnimation(anim_rotate_1);
		c3.startAnimation(anim_rotate_2);
		c4.startAnimation(anim_rotate_3);
		c5.startAnimation(anim_rotate_4);
		c6.startAnimation(anim_rotate_5);

	}

	public void stop() {
		c2.clearAnimation();
		c3.clearAnimation();
		c4.clearAnimation();
		c5.clearAnimation();
		c6.clearAnimation();
	}

	/**
	 * Called once, from initCircle; each call would add another rotation to every set. fillAfter
	 * keeps each view at its last rotated frame until the next restart.
	 */
	private void resetAnima() {
		c2.setAlpha(1.0f);
		c2.setAlpha(1.0f);

		clear();

		anim_rotate_1.addAnimation(ratote_1);
		anim_rotate_1.setFillAfter(true);
		anim_rotate_1.setDuration(TIME);

		anim_rotate_2.addAnimation(ratote_2);
		anim_rotate_2.setFillAfter(true);
		anim_rotate_2.setDuration(TIME + 50);
		anim_rotate_2.setStartOffset(50);

		anim_rotate_3.addAnimation(ratote_3);
		anim_rotate_3.setFillAfter(true);
		anim_rotate_3.setDuration(TIME + 100);
		anim_rotate_3.setStartOffset(100);

		anim_rotate_4.addAnimation(ratote_4);
		anim_rotate_4.setFillAfter(true);
		anim_rotate_4.setDuration(TIME +150);
		anim_rotate_4.setStartOffset(150);

		anim_rotate_5.addAnimation(ratote_5);
		anim_rotate_5.setFillAfter(true);
		anim_rotate_5.setDuration(TIME + 200);
		anim_rotate_5.setStartOffset(200);

	}

	/**
	 * 初始化文字内容
	 */
	private void initTips() {
		// TextUtils.isEmpty treats null and "" alike, so both hide the text view.
		TextView tips = (TextView) findViewById(R.id.txt_loading);
		if (TextUtils.isEmpty(tipStr)) {
			tips.setVisibility(View.GONE);
		} else {
			tips.setVisibility(View.VISIBLE);
			tips.setText(tipStr);
		}
	}
}
