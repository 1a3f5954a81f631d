/*
 * Builds the contents of a floating window in code: a black FrameLayout holding a clickable area
 * that fills it, a 25dp close button in the top-right corner, and a hidden loading view in the
 * centre. Taps on the area and the close button are passed to the OnFloatClickListener set through
 * setOnFloatClickListener. If no listener is set, taps are ignored. The child views are built with
 * the application context rather than the constructor's context.
 */
package cn.drabevio.daxue.widget.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.loading.LoadingView;

/**
 * 类的功能描述: 浮窗的子类布局
 */

public class FloatSub extends FrameLayout {
    private final String TAG = FloatSub.class.getSimpleName();
    private OnFloatClickListener onFloatClickListener;

    public FloatSub(Context context) {
        this(context, null);
    }

    public FloatSub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // 点击事件区域
        View view = new View(APP.getInstance().getApplicationContext());
        view.setClickable(true);
        // With no layout params given, FrameLayout makes this view match its parent, so the whole
        // window is clickable. Because it is added first, it lies under the later children.
        addView(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is consumed and nothing happens.
                if(onFloatClickListener == null) return;
                onFloatClickListener.onClickFloatWindow(v);
            }
        });

        // 关闭按钮
        ImageView ivClose = new ImageView(APP.getInstance().getApplicationContext());
        ivClose.setClickable(true);
        // A 5dp padding inside the 25dp box leaves a 15dp square for the close icon.
        int padding = DeviceUtil.dp2px(5);
        ivClose.setPadding(padding, padding, padding, padding);
        ivClose.setImageResource(R.drawable.ic_vector_close);
        ivClose.setBackgroundColor(getResources().getColor(R.color.black_40));
        // Added after the click area, so it is drawn on top and receives taps in its corner first.
        addView(ivClose);
        // The cast holds because addView gave the child FrameLayout.LayoutParams, which also carry
        // the gravity.
        LayoutParams layoutParams4 = (LayoutParams) ivClose.getLayoutParams();
        layoutParams4.height = layoutParams4.width = DeviceUtil.dp2px(25);
        layoutParams4.gravity = Gravity.TOP | Gravity.RIGHT;
        ivClose.setLayoutParams(layoutParams4);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFloatClickListener == null) return;
                onFloatClickListener.onClickFloatClose();
            }
        });

        // 加载动画
        LoadingView loadingView = new LoadingView(APP.getInstance().getApplicationContext());
        // The id lets the loading view be looked up later with findViewById.
        loadingView.setId(R.id.float_sub_loading);
        loadingView.setVisibility(View.GONE);
        addView(loadingView);
        LayoutParams layoutParams5 = (LayoutParams) loadingView.getLayoutParams();
        layoutParams5.width = DeviceUtil.dp2px(25);
        layoutParams5.height = DeviceUtil.dp2px(25);
        layoutParams5.gravity = Gravity.CENTER;
    }

    public void setLoading(int playStatus) {
        LogUtil.e("setLoading ==> playStatus = " + playStatus);
        LogUtil.e("============内容待完成================== ");
        findViewById(R.id.float_sub_loading);
    }

    /**
     * Setting a new listener replaces the old one; passing null stops all forwarding.
     */
    public void setOnFloatClickListener(OnFloatClickListener onFloatClickListener) {
        this.onFloatClickListener = onFloatClickListener;
    }
}
