/*
 * Popup with two linked wheels that pick a province and then one of its cities from string arrays
 * in resources. The province wheel's change listener rebuilds the city wheel from the matching
 * comma-separated entry, and the cities field holds the list the city wheel shows. On confirm it
 * reads both wheel positions and reports the names with a numeric code, so the listener has to be
 * set before confirm is tapped.
 */
package cn.drabevio.daxue.widget.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.widget.picker.OnWheelChangedListener;
import cn.drabevio.daxue.widget.picker.WheelView;
import cn.drabevio.daxue.widget.window.wheelview.adapter.AbstractWheelTextAdapter1;

/**
 * 省市选择弹窗：a province wheel and a city wheel over R.array.address_provinces and
 * R.array.address_cities (item i lists province i's cities, comma separated). Confirm hands the
 * pick to the listener; cityId is (province index + 1) * 100 + city index + 1.
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private WheelView wv_address_province;
    private WheelView wv_address_city;
    private String[] provinces;
    private String[] cityLists;
    private String[] cities;
    private OnAddressCListener onAddressCListener;

    public ChangeAddressPopwindow(Activity context) {
        // Focusable popup (the last argument is true), full width and as tall as its content.
        super(View.inflate(context, R.layout.widget_change_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A background together with setOutsideTouchable lets a touch outside the popup dismiss
        // it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_address_confirm).setOnClickListener(this);
        wv_address_province = (WheelView) view.findViewById(R.id.wv_address_province);
        wv_address_city = (WheelView) view.findViewById(R.id.wv_address_city);
        provinces = context.getResources().getStringArray(R.array.address_provinces);
        // Entry i of this array is read for province i, so it needs at least as many entries as
        // the provinces array.
        cityLists = context.getResources().getStringArray(R.array.address_cities);
        wv_address_province.setViewAdapter(new AddressTextAdapter(context, provinces));
        wv_address_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Any province change restarts the city wheel at its first city.
                showCities(newValue, 0);
            }
        });
        // Fills the city wheel for the first province so cities is set before setAddress or
        // confirm.
        showCities(0, 0);
    }

    /**
     * Preselects the given province and city; unknown names select the first entries.
     */
    public void setAddress(String province, String city, int cityId) {
        wv_address_province.setCurrentItem(indexOf(provinces, province));
        showCities(wv_address_province.getCurrentItem(), indexOf(cities, city));
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    private void showCities(int province, int city) {
        // Example: an entry of three comma-separated names gives a city wheel of three rows.
        cities = cityLists[province].split(",");
        // Each province gets a new adapter because the adapter holds a fixed array.
        wv_address_city.setViewAdapter(new AddressTextAdapter(context, cities));
        // city has to be a valid index in the list just built.
        wv_address_city.setCurrentItem(city);
    }

    /**
     * Linear search with equals: the first match wins for duplicate names, and no match, including
     * a null name, gives 0, so the result can be used directly as a wheel position.
     */
    private int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_cancel:
                dismiss();
                break;
            case R.id.tv_address_confirm:
                // The popup is closed before the listener is called.
                dismiss();
                int province = wv_address_province.getCurrentItem();
                int city = wv_address_city.getCurrentItem();
                // Example: province index 2 and city index 4 give (2 + 1) * 100 + 4 + 1 = 305.
                onAddressCListener.onClick(provinces[province], cities[city], (province + 1) * 100 + city + 1);
                break;
        }
    }

    /**
     * Wheel adapter over a name array; row i shows names[i].
     */
    private static class AddressTextAdapter extends AbstractWheelTextAdapter1 {
        private String[] names;

        /**
         * itemTextResource 0 makes the root of widget_wheel_item the TextView.
         */
        AddressTextAdapter(Context context, String[] names) {
            // One text size for all rows; the wheel's lines mark the picked one.
            super(context, R.layout.widget_wheel_item, 0, 0, 16, 16);
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return names[index];
        }
    }

    /**
     * Receives the picked province and city names and the code built from their positions.
     */
    public interface OnAddressCListener {
        void onClick(String province, String city, int cityId);
    }
}
