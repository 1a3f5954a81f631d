package cn.drabevio.daxue.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.drabevio.daxue.R;

/**
 * 反馈类型选项：its text comes from the layout; selected shows blue on light blue, else gray.
 */
public class FeedbackTypeView extends TextView {

    public FeedbackTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemViewSeletd(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? getResources().getColor(R.color.basic_blue) : 0xFF666666);
        setBackgroundColor(selected ? 0xFFE3F0FF : 0xFFF2F2F2);
    }
}
