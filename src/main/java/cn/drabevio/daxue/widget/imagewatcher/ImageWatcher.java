/*
 * Full-screen FrameLayout holding a ViewPager, with a counter on top. show copies the list into
 * urls, which the inner adapter reads to build one ImageView per page and pass to the Loader. A
 * tap on a page, or handleBackPressed, hides the view and drops the adapter. Both show and page
 * changes update the counter text.
 */
package cn.drabevio.daxue.widget.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer over the activity: pages between the given pictures ("2/5" on top), closes
 * on a tap or Back, and reports a long press on a picture.
 */
public class ImageWatcher extends FrameLayout {

    /**
     * Called with the pressed page's view, its uri and its page index.
     */
    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    /** Puts the picture at uri into the view. */
    public interface Loader {
        void load(ImageView view, Uri uri);
    }

    private final ViewPager pager;
    private final TextView index;
    /**
     * Shared by show, the counter and PicturesAdapter; refilled on each show.
     */
    private final List<Uri> urls = new ArrayList<>();
    private Loader loader;
    private OnPictureLongPressListener longPressListener;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Keeps touches from reaching the activity underneath.
        setClickable(true);
        // Stays hidden until show is called.
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        addView(index, lp);
        // Keeps the counter in step as the user swipes between pages.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * A new adapter each time makes the pager rebuild every page for the new list. false jumps to
     * position without animation, and showIndex is called directly because no page change may be
     * reported.
     */
    public void show(List<Uri> pictures, int position) {
        urls.clear();
        urls.addAll(pictures);
        pager.setAdapter(new PicturesAdapter());
        pager.setCurrentItem(position, false);
        showIndex(position);
        setVisibility(VISIBLE);
        // Draws it above its siblings in the same parent.
        bringToFront();
    }

    /** Closes the viewer if it is open; true when it was. */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        setVisibility(GONE);
        // Removing the adapter removes the pages and their pictures until the next show.
        pager.setAdapter(null);
    }

    private void showIndex(int position) {
        // For example, position 1 of 5 shows "2/5"; a single picture shows no counter.
        index.setText(urls.size() > 1 ? (position + 1) + "/" + urls.size() : "");
    }

    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The loader must be set before show, because each page calls it when the page is
            // built.
            loader.load(imageView, urls.get(position));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(imageView, urls.get(position), position);
                    }
                    // Returning true consumes the long press, so the click that would close the
                    // viewer does not follow.
                    return true;
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: a page that leaves the pager's kept range is removed and
            // rebuilt if it is visited again.
            container.removeView((View) object);
        }
    }
}
