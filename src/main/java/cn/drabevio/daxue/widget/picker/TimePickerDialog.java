/*
 * Shows a bottom dialog with three wheels for picking a day, an hour and a quarter-hour minute no
 * earlier than a given start time, and hands the choice back as a text timestamp. The constructor
 * rounds the start time up to the next 15-minute mark and stores the start day, hour and minute.
 * initData fills the shared day, hour and minute lists and binds each wheel to an adapter over its
 * list. A day change rebuilds the hour and minute lists, and an hour change rebuilds only the
 * minutes. On confirm, currentDay, hourString and minuteString are joined into the string sent to
 * the listener.
 */
package cn.drabevio.daxue.widget.picker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.DateUtil;
import cn.drabevio.daxue.widget.dialog.BaseDialog;
import cn.drabevio.daxue.widget.window.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerDialog extends BaseDialog implements View.OnClickListener {
    private Activity baseActivity;
    /**
     * Text of the selected hour and minute, zero-padded to two digits; initHours and initMinutes
     * reset them to the first list entry, the wheel listeners update them, and onClick joins them
     * into the result.
     */
    private String hourString;
    private String minuteString;
    private WheelView wv_live_time_picker_day;
    private WheelView wv_live_time_picker_hour;
    private WheelView wv_live_time_picker_minute;
    private List<String> days;
    private List<String> hours;
    private List<String> minutes;
    private AddressTextAdapter dayAdapter;
    private AddressTextAdapter hourAdapter;
    private AddressTextAdapter minuteAdapter;
    private int startDay = 0;//开始day
    private int startHour;//开始hour
    private int startMinute;//开始minute
    /**
     * Text sizes in sp for the selected item and for every other visible item; setTextviewSize
     * applies them and each adapter also receives them.
     */
    private int maxsize = 16;
    private int minsize = 14;
    /**
     * Day the user has picked, numbered the same way as startDay; initDays sets it to startDay and
     * the day listener recomputes it from the chosen label.
     */
    private int currentDay = 0;//当前day
    private OnConfirmClickListener confirmClicklickListener;

    /**
     * beginTime is in milliseconds since the epoch, as Date takes it; the listener is called only
     * from onClick, when confirm is pressed.
     */
    public TimePickerDialog(Activity baseActivity, long beginTime, OnConfirmClickListener ConfirmClicklickListener) {
        super(baseActivity, R.style.base_dialog);
        this.baseActivity = baseActivity;
        this.confirmClicklickListener = ConfirmClicklickListener;
        Date date = new Date(beginTime);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);

        startDay = DateUtil.getDayString2(beginTime);
        startMinute = ca.get(Calendar.MINUTE);
        startHour = ca.get(Calendar.HOUR_OF_DAY);
        //分钟向上取到下一个15分钟刻度
        if (startMinute >= 45) {
            startMinute = 0;
            startHour += 1;
        } else {
            startMinute = ((startMinute + 15) / 15) * 15;
        }
        //超过23点则顺延到下一天
        if (startHour > 23) {
            startHour = 0;
            if (startDay == 0) {
                startDay = 1;
            } else if (startDay == 1) {
                startDay = 2;
            } else if (startDay == 2) {
                startDay = 3;
            }
        }
    }

    @Override
    protected void initData() {
        findViewById(R.id.dialog_live_picker_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_live_picker_confirm).setOnClickListener(this);
        wv_live_time_picker_day = (WheelView) findViewById(R.id.wv_live_time_picker_day);
        wv_live_time_picker_hour = (WheelView) findViewById(R.id.wv_live_time_picker_hour);
        wv_live_time_picker_minute = (WheelView) findViewById(R.id.wv_live_time_picker_minute);
        //初始化数据
        days = new ArrayList<String>();
        hours = new ArrayList<String>();
        minutes = new ArrayList<String>();
        //初始化Day内容
        initDays();
        //初始化Hour内容
        initHours(currentDay == startDay);
        //开始day的开始hour内，分钟从开始minute起
        boolean isInitialMinute = false;
        if (currentDay == startDay && TextUtils.equals(hourString, startHour < 10 ? "0" + startHour : "" + startHour)) {
            isInitialMinute = true;
        }
        //初始化Minute内容
        initMinutes(isInitialMinute);

        // Each adapter keeps a reference to its list, not a copy. Every wheel starts at item 0,
        // which matches hourString and minuteString, since both hold the first entries.
        dayAdapter = new AddressTextAdapter(baseActivity, days, 0, maxsize, minsize);
        wv_live_time_picker_day.setVisibleItems(5);//可见item的数量
        wv_live_time_picker_day.setViewAdapter(dayAdapter);
        wv_live_time_picker_day.setCurrentItem(0);

        hourAdapter = new AddressTextAdapter(baseActivity, hours, 0, maxsize, minsize);
        wv_live_time_picker_hour.setVisibleItems(5);//可见item的数量
        wv_live_time_picker_hour.setViewAdapter(hourAdapter);
        wv_live_time_picker_hour.setCurrentItem(0);

        minuteAdapter = new AddressTextAdapter(baseActivity, minutes, 0, maxsize, minsize);
        wv_live_time_picker_minute.setVisibleItems(5);//可见item的数量
        wv_live_time_picker_minute.setViewAdapter(minuteAdapter);
        wv_live_time_picker_minute.setCurrentItem(0);
        //-------------设置Day控件的监听事件
        wv_live_time_picker_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                // currentDay holds the day offset of the chosen label. The list starts at offset 1
                // unless startDay is 0. An unmatched label falls back to the first entry.
                currentDay = getSelectIndex(currentText) + (startDay == 0 ? 0 : 1);
                // Enlarges the label now selected and shrinks the others.
                setTextviewSize(currentText, dayAdapter);
                //----设置day之后，需要根据当前的day重新获取hour数据
                initHours(currentDay == startDay);
                hourAdapter = new AddressTextAdapter(baseActivity, hours, 0, maxsize, minsize);
                wv_live_time_picker_hour.setVisibleItems(5);//可见item的数量
                wv_live_time_picker_hour.setViewAdapter(hourAdapter);
                wv_live_time_picker_hour.setCurrentItem(0);
                //----设置day之后，需要根据当前的day重新获取miniute数据
                boolean isInitialMinute = false;
                if (currentDay == startDay && TextUtils.equals(hourString, startHour < 10 ? "0" + startHour : "" + startHour)) {
                    isInitialMinute = true;
                }

                //初始化Minute内容
                initMinutes(isInitialMinute);
                minuteAdapter = new AddressTextAdapter(baseActivity, minutes, 0, maxsize, minsize);
                wv_live_time_picker_minute.setVisibleItems(5);//可见item的数量
                wv_live_time_picker_minute.setViewAdapter(minuteAdapter);
                wv_live_time_picker_minute.setCurrentItem(0);
            }
        });
        wv_live_time_picker_day.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            // Once scrolling settles, the visible views may hold different texts, so sizes are
            // recomputed against the final item.
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, dayAdapter);
            }
        });
        //-------------设置Hour控件的监听事件
        wv_live_time_picker_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                // hourString must be updated before the minute check below, which compares it with
                // startHour to decide whether minutes begin at startMinute.
                hourString = currentText;
                setTextviewSize(currentText, hourAdapter);
                //----设置hour之后，需要根据当前的hour重新获取miniute数据
                boolean isInitialMinute = false;
                if (currentDay == startDay && TextUtils.equals(hourString, startHour < 10 ? "0" + startHour : "" + startHour)) {
                    isInitialMinute = true;
                }
                initMinutes(isInitialMinute);
                minuteAdapter = new AddressTextAdapter(baseActivity, minutes, 0, maxsize, minsize);
                wv_live_time_picker_minute.setVisibleItems(5);//可见item的数量
                wv_live_time_picker_minute.setViewAdapter(minuteAdapter);
                wv_live_time_picker_minute.setCurrentItem(0);
            }
        });
        wv_live_time_picker_hour.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, hourAdapter);
            }
        });

        //-------------设置Minute控件的监听事件
        wv_live_time_picker_minute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the minute text changes here; no other wheel depends on the minute.
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                minuteString = currentText;
                setTextviewSize(currentText, minuteAdapter);
            }
        });
        wv_live_time_picker_minute.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, minuteAdapter);
            }
        });

    }

    /**
     * 获取选中day在列表中的下标，找不到时返回0
     */
    private int getSelectIndex(String currentText) {
        // A label found in no entry, or an empty list, gives 0, so the caller maps it to the first
        // day.
        if (days != null && days.size() > 0) {
            for (int i = 0; i < days.size(); i++) {
                if (TextUtils.equals(currentText, days.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    //初始化Minute内容
    private void initMinutes(boolean isInitialMinute) {
        // Quarter-hour steps: startMinute 30 gives 30 and 45, and startMinute 0 gives 00, 15, 30
        // and 45. The constructor keeps startMinute at 45 or below, so the list is never empty and
        // get(0) below succeeds.
        minutes.clear();
        if (isInitialMinute) {
            for (int i = startMinute; i < 60; ) {
                minutes.add(i < 10 ? "0" + i : "" + i);
                i = i + 15;
            }
        } else {
            for (int i = 0; i < 60; ) {
                minutes.add(i < 10 ? "0" + i : "" + i);
                i = i + 15;
            }
        }
        minuteString = minutes.get(0);
    }

    //初始化Hour内容
    private void initHours(boolean isInitialHour) {
        // With startHour 22 the list is 22 and 23. The constructor keeps startHour in 0..23, so
        // the list always has at least one entry for get(0) below.
        hours.clear();
        if (isInitialHour) {
            for (int i = startHour; i < 24; ) {
                hours.add(i < 10 ? "0" + i : "" + i);
                i = i + 1;
            }
        } else {
            for (int i = 0; i < 24; ) {
                hours.add(i < 10 ? "0" + i : "" + i);
                i = i + 1;
            }
        }
        hourString = hours.get(0);
    }

    // Adapter
    private class AddressTextAdapter extends AbstractWheelTextAdapter1 {
        /**
         * The same list instance the dialog clears and refills, so the items read here follow
         * those changes.
         */
        List<String> list;

        protected AddressTextAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Both the text and the object of an item are the string at that index; an index
            // outside the list throws.
            return list.get(index);
        }

        @Override
        protected String getItemObject(int index) {
            return list.get(index);
        }
    }

    //初始化Day内容
    private void initDays() {
        // Entry i stands for day i when startDay is 0, because of the leading 今天 entry, and for
        // day i + 1 otherwise; the day listener relies on this mapping. Labels for days 1 to 59
        // are always added, and day 60 is appended only when startDay is 60.
        days.clear();
        currentDay = startDay;//day默认为开始day
        if (startDay == 0) {
            days.add("今天");
        }
        for (int i = 1; i < 60; i++) {
            days.add(DateUtil.getMonthAndDay(i));
        }
        if (startDay == 60) {
            days.add(DateUtil.getMonthAndDay(60));
        }
    }

    @Override
    protected int initGravity() {
        // Anchors the dialog to the bottom of the screen.
        return Gravity.BOTTOM;
    }

    @Override
    protected int initView() {
        return R.layout.dialog_live_time_picker;
    }


    /**
     * 确认事件监听
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(String time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_live_picker_cancel:
                this.dismiss();
                break;
            case R.id.dialog_live_picker_confirm:
                // The dialog is dismissed before the listener runs. With hourString 09 and
                // minuteString 30, the result is the text from DateUtil.getDayString(currentDay),
                // a space, then 09:30:00.
                this.dismiss();
                String time = DateUtil.getDayString(currentDay) + " " + hourString + ":" + minuteString + ":00";
                confirmClicklickListener.onConfirmClick(time);
                break;
            default:
                break;
        }

    }


    /**
     * Each view from getTestViews is cast to TextView. Any view whose text equals the given item
     * gets maxsize and all others get minsize, so repeated labels would all be enlarged.
     */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) arrayList.get(i);
            currentText = textview.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textview.setTextSize(maxsize);
            } else {
                textview.setTextSize(minsize);
            }
        }
    }
}
