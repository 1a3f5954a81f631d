package cn.drabevio.daxue.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the centred one in height, so the current page stands out.
 */
public class MzTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        page.setScaleY(1f - distance * (1f - MIN_SCALE));
    }
}
