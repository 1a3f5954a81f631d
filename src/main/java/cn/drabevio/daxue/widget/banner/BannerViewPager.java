package cn.drabevio.daxue.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.drabevio.daxue.widget.banner.indicator.ZoomIndicator;

/**
 * Looping banner: pages through its items endlessly, moving on by itself every few seconds while
 * it is on screen and not touched, with the indicator following the current item.
 */
public class BannerViewPager extends ViewPager {

    private static final long INTERVAL = 3000;
    /** Rounds of the items the pager holds: a bounded count, as ViewPager walks the positions it lays out. */
    private static final int LOOPS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Back to the middle at the far end, so the paging never stops.
            setCurrentItem(getCurrentItem() + 1 < size * LOOPS ? getCurrentItem() + 1 : size * LOOPS / 2, true);
            handler.postDelayed(this, INTERVAL);
        }
    };
    private int size;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setPageListener(PageBean bean, final int layoutId, final PageHelperListener<T> listener) {
        stopLoop();
        final List<?> datas = bean.datas;
        final ZoomIndicator indicator = bean.indicator;
        size = datas.size();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return size > 1 ? size * LOOPS : size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                listener.getItemView(view, (T) datas.get(position % size));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setCount(size);
            clearOnPageChangeListeners();
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.select(position % size);
                }
            });
        }
        if (size > 1) {
            // Start in the middle on the first item, so it can be paged both ways.
            int middle = size * LOOPS / 2;
            setCurrentItem(middle, false);
            startLoop();
        }
    }

    private void startLoop() {
        handler.removeCallbacks(next);
        if (size > 1) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
