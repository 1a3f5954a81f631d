/*
 * Base for wheel adapters: subclasses give the item count and texts, and getItem inflates or
 * reuses a row view, sets its TextView text and picks maxTextSize when the index equals
 * currentItem, else minTextSize. Every newly inflated TextView is also added to a list exposed
 * through getTestViews.
 */
package cn.drabevio.daxue.widget.window.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds a wheel's item views from a layout whose TextView (itemTextResource, or the root when
 * 0) shows getItemText; the item at currentItem starts at maxTextSize, the others at minTextSize.
 */
public abstract class AbstractWheelTextAdapter1 {
    private LayoutInflater inflater;
    private int itemResource;
    private int itemTextResource;
    /**
     * Set only in the constructor and never changed here, so the large size follows this starting
     * index, not a later wheel selection.
     */
    private int currentItem;
    private int maxTextSize;
    private int minTextSize;
    /**
     * 已创建的文字控件，供选中项放大字号
     */
    private ArrayList<View> testViews = new ArrayList<View>();

    protected AbstractWheelTextAdapter1(Context context, int itemResource, int itemTextResource, int currentItem,
                                        int maxTextSize, int minTextSize) {
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    protected Object getItemObject(int index) {
        return getItemText(index);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A recycled view is reused as it is, so it has to come from the same item layout for the
        // TextView lookup below.
        View view = cachedView != null ? cachedView : inflater.inflate(itemResource, parent, false);
        // With itemTextResource 0 the root itself must be a TextView, or the cast throws
        // ClassCastException.
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        textView.setText(getItemText(index));
        textView.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        // Only freshly inflated views are recorded, so a recycled one is never added twice; the
        // list grows with each inflation and is not trimmed here.
        if (cachedView == null) {
            testViews.add(textView);
        }
        return view;
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }
}
