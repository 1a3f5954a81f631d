package cn.drabevio.daxue.widget.sticky;

import android.content.Context;
import android.util.AttributeSet;

import cn.drabevio.daxue.widget.viewpage.NoScrollViewPager;

/**
 * The pager StickyLayout freezes during vertical drags: the same thing as NoScrollViewPager.
 */
public class StickyViewPager extends NoScrollViewPager {

    public StickyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
