/*
 * Horizontally scrolling tab row bound to a ViewPager. setupWithViewPager builds one TextView per
 * page title inside tabStrip and registers this view as the pager's page listener. While the pager
 * scrolls, onPageScrolled passes the page and offset to track, which blends every title's colour
 * and stores trackPosition and trackOffset for dispatchDraw to draw an underline between the two
 * tabs. When a page is selected or a tab is tapped, setLastSelectedTabPosition records it and
 * smooth-scrolls the row to centre that tab.
 */
package cn.drabevio.daxue.widget.tabLayout;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;

/**
 * Scrollable row of tabs over a ViewPager, one per page title. While the pager is swiped the
 * title colours and the indicator follow the swipe from one tab to the next.
 */
public class ColorTrackTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Child i is the tab for page i; track and dispatchDraw both rely on that index match.
     */
    private LinearLayout tabStrip;
    private ViewPager viewPager;
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    private Paint indicatorPaint = new Paint();
    private int normalColor = 0xFF666666;
    private int selectedColor;
    private int tabPaddingLeft, tabPaddingRight;
    private int indicatorHeight;
    /**
     * onPageSelected compares against this so a tab already marked, for example by a tap, is not
     * marked and scrolled to again.
     */
    private int lastSelectedTabPosition;
    /**
     * Left tab of the current swipe; with trackOffset, the fraction from 0 to 1 of the way to the
     * next tab, it is what dispatchDraw reads.
     */
    private int trackPosition;
    private float trackOffset;

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        selectedColor = getResources().getColor(R.color.basic_blue);
        indicatorPaint.setColor(selectedColor);
        // 2 dp in pixels, truncated: at density 2.75 this gives 5.5, stored as 5.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        tabStrip = new LinearLayout(context);
        // WRAP_CONTENT width lets the strip grow wider than this view so it can scroll, while
        // setFillViewport stretches it when the tabs are narrower.
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabPaddingLeftAndRight(int left, int right) {
        tabPaddingLeft = left;
        tabPaddingRight = right;
        // Updates tabs that already exist; tabs built later read the stored padding fields.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setPadding(left, 0, right, 0);
        }
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /**
     * Builds one tab per page from the adapter's page titles; a tab tap shows its page.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Detaches from a previous pager first so its scrolling no longer drives this row.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        tabStrip.removeAllViews();
        // The pager needs an adapter already set, since its count and titles build the tabs.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page so the initial colours and underline match it.
        setLastSelectedTabPosition(pager.getCurrentItem());
    }

    /**
     * Shows the tab at position as the selected one, without moving the pager.
     */
    public void setLastSelectedTabPosition(int position) {
        lastSelectedTabPosition = position;
        // Offset 0 gives this tab the full selected colour and every other tab normalColor.
        track(position, 0);
        final View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Posted so the scroll runs after layout; right after the tabs are built their left
            // and width can still be 0.
            post(new Runnable() {
                @Override
                public void run() {
                    // Scroll x that centres the tab: left 400 and width 120 in a 360-wide view
                    // give 400 + 60 - 180 = 280.
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            });
        }
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        setLastSelectedTabPosition(position);
    }

    /**
     * Colours tab position by 1 - offset of the way to selected and the next tab by offset.
     */
    private void track(int position, float offset) {
        trackPosition = position;
        trackOffset = offset;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Example: position 1 at offset 0.3 gives tab 1 fraction 0.7 and tab 2 fraction 0.3
            // toward selectedColor, and every other tab fraction 0.
            float fraction = i == position ? 1 - offset : (i == position + 1 ? offset : 0);
            ((TextView) tabStrip.getChildAt(i)).setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectedColor));
        }
        // Redraws so dispatchDraw moves the underline to the new position and offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the underline is painted over them.
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(trackPosition);
        if (tab == null) {
            return;
        }
        // The edges leave out the tab's side padding so the line spans the text area; adding
        // tabStrip.getLeft() turns strip coordinates into this view's coordinates.
        float left = tabStrip.getLeft() + tab.getLeft() + tab.getPaddingLeft();
        float right = tabStrip.getLeft() + tab.getRight() - tab.getPaddingRight();
        View next = tabStrip.getChildAt(trackPosition + 1);
        if (next != null && trackOffset > 0) {
            // Each edge slides by the offset fraction of the gap between the two tabs' matching
            // edges: left 0, next left 100 and offset 0.5 give left 50.
            left += (next.getLeft() - tab.getLeft()) * trackOffset;
            right += (next.getRight() - tab.getRight()) * trackOffset;
        }
        // A band indicatorHeight pixels thick along the bottom of this view.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        track(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the repeat, including its smooth scroll, when this tab is already the marked one.
        if (position != lastSelectedTabPosition) {
            setLastSelectedTabPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
