/*
 * Draws a daily study-time bar chart from the list given to setData. onDraw keeps a text band free
 * at the top and bottom and draws a baseline. It scales every bar against the largest day and
 * labels each bar with its time above and its day below. Colours and bar drawables come from the
 * defaults or from setAllColors, and both setters redraw the view.
 */
package cn.drabevio.daxue.widget.histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.find.UserStudyRecordBean;

import java.util.List;

/**
 * 学习时长柱状图：one bar per day, its height scaled to the longest day, its minutes above it and
 * its day below. The last day (the latest) is drawn with the select colours.
 */
public class HistogramView extends View {
    private List<UserStudyRecordBean.RecordsBean> data;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to turn the dp sizes in onMeasure and onDraw into pixels.
     */
    private float density;
    private int dayTextColor = 0xFF999999;
    private int selectDayTextColor;
    private Drawable barDrawable = new ColorDrawable(0xFFB8DAFF);
    private Drawable selectBarDrawable;
    private int timeTextColor = 0xFF999999;
    private int selectTimeTextColor;
    private int lineColor = 0xFFE5E5E5;

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The selected texts and the selected bar default to the app's basic blue; setAllColors
        // can replace them all.
        selectDayTextColor = selectTimeTextColor = getResources().getColor(R.color.basic_blue);
        selectBarDrawable = new ColorDrawable(selectDayTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(density);
    }

    public void setData(List<UserStudyRecordBean.RecordsBean> data) {
        this.data = data;
        invalidate();
    }

    public void setAllColors(int dayTextColor, int selectDayTextColor, Drawable barDrawable, Drawable selectBarDrawable,
                             int timeTextColor, int selectTimeTextColor, int lineColor) {
        this.dayTextColor = dayTextColor;
        this.selectDayTextColor = selectDayTextColor;
        this.barDrawable = barDrawable;
        this.selectBarDrawable = selectBarDrawable;
        this.timeTextColor = timeTextColor;
        this.selectTimeTextColor = selectTimeTextColor;
        this.lineColor = lineColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent gives. The height is 150dp unless the spec is exact or caps
        // it lower.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (150 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // One line of text plus a 4dp gap, kept free above the tallest bar and below the baseline
        // for the labels.
        float textHeight = paint.getFontSpacing() + 4 * density;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        paint.setColor(lineColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        // The baseline is drawn before this check, so a chart with no data still shows its axis.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the divisor non-zero when every day is 0 or negative.
        int max = 1;
        for (UserStudyRecordBean.RecordsBean record : data) {
            max = Math.max(max, record.getDayMaxTime());
        }
        float cellWidth = (right - left) / (float) data.size();
        // Half a cell, capped at 16dp. With 7 days on 700px, each cell is 100px and each bar is
        // min(50px, 16dp), which is 32px at density 2.
        float barWidth = Math.min(cellWidth / 2, 16 * density);
        for (int i = 0; i < data.size(); i++) {
            UserStudyRecordBean.RecordsBean record = data.get(i);
            boolean select = i == data.size() - 1;
            float cx = left + cellWidth * (i + 0.5f);
            // Negative times are clamped to 0. For example, a 100px plot area with max 60 and a
            // 30-minute day puts barTop 50px above the baseline.
            float barTop = bottom - (bottom - top) * Math.max(record.getDayMaxTime(), 0) / max;
            Drawable bar = select ? selectBarDrawable : barDrawable;
            bar.setBounds((int) (cx - barWidth / 2), (int) barTop, (int) (cx + barWidth / 2), (int) bottom);
            bar.draw(canvas);
            paint.setColor(select ? selectTimeTextColor : timeTextColor);
            // The time label's baseline is lifted by the descent so that its lowest pixels stay
            // 4dp above the bar top.
            canvas.drawText(record.getDayMaxTimeStr(), cx, barTop - 4 * density - paint.descent(), paint);
            if (record.getDay() != null) {
                paint.setColor(select ? selectDayTextColor : dayTextColor);
                // All day labels share one baseline at the bottom padding edge; a null day leaves
                // its cell unlabelled.
                canvas.drawText(record.getDay(), cx, getHeight() - getPaddingBottom() - paint.descent(), paint);
            }
        }
    }
}
