/*
 * TextView that keeps its layout text as a label and shows a number above it.
 */
package cn.drabevio.daxue.widget.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.drabevio.daxue.R;

/**
 * 学习数据项：a large number above the item name, which is the text given in the layout.
 */
public class StudyDataItemView extends TextView {
    private CharSequence itemName;

    public StudyDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once, before any setItemNumber call replaces the text, so the label survives
        // every update.
        itemName = getText();
        setGravity(Gravity.CENTER);
    }

    public void setItemNumber(String number) {
        SpannableString span = new SpannableString(number);
        span.setSpan(new RelativeSizeSpan(1.6f), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.basic_blue)), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For example, "12" gives a blue "12" at 1.6 times the size, a line break, then the label.
        // number must not be null.
        setText(TextUtils.concat(span, "\n", itemName));
    }
}
