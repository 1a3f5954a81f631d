/*
 * Draws one white dot per banner page in a centred horizontal row and highlights the chosen dot.
 * setCount rebuilds the dots and selects the first one. BannerViewPager then calls select with the
 * page index modulo the item count on each page change.
 */
package cn.drabevio.daxue.widget.banner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots, one per banner page; the current page's dot is zoomed and opaque.
 */
public class ZoomIndicator extends LinearLayout {

    public ZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // Six dp in pixels, truncated. At density 3 this gives 18 px dots with 9 px margins on
        // each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        // The banner starts at the middle position, a multiple of the item count, which maps to
        // item 0.
        select(0);
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            // A position outside 0 to count-1 leaves every dot dimmed.
            boolean current = i == position;
            // Scaling is about the view's centre and leaves the layout unchanged, so neighbouring
            // dots do not shift.
            dot.setScaleX(current ? 1.5f : 1f);
            dot.setScaleY(current ? 1.5f : 1f);
            dot.setAlpha(current ? 1f : 0.5f);
        }
    }
}
