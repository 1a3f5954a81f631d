/*
 * A two-state switch that inflates view_toggle into itself; setToggle gives a blue background with
 * the right image shown when enabled, and a gray background with the left image shown when
 * disabled.
 */
package cn.drabevio.daxue.widget.toggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.drabevio.daxue.R;

/**
 * 类的功能描述: 开关组件
 */

public class ToggleView extends RelativeLayout {
    private Context mContext;
    private RelativeLayout rl_toggle;
    private ImageView iv_toggle_lift;
    private ImageView iv_toggle_right;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's children are added to this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_toggle, this, true);
        mContext = context;
        rl_toggle = (RelativeLayout) findViewById(R.id.rl_toggle);
        iv_toggle_lift = (ImageView) findViewById(R.id.iv_toggle_lift);
        iv_toggle_right = (ImageView) findViewById(R.id.iv_toggle_right);
    }

    public void setToggle(boolean isEnable) {
        rl_toggle.setBackground(mContext.getResources().getDrawable(isEnable
            ? R.drawable.bg_toggle_blue_18 : R.drawable.bg_toggle_gray_18));
        // Only one of the two images is visible at any time; GONE also frees the hidden one's
        // space.
        iv_toggle_lift.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        iv_toggle_right.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }
}
