/*
 * An empty-state placeholder that inflates an image and a description line, takes the initial
 * description from an XML attribute, and lets callers change the image or text later.
 */
package cn.drabevio.daxue.widget.empty;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;

public class EmptyLinearLayout extends LinearLayout {

    private ImageView mImage;
    private TextView mTextView;
    private String mText = "";

    public EmptyLinearLayout(Context context) {
        this(context, null);
    }

    public EmptyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview nothing is inflated, so both views stay null; this is why
        // the setters below check for null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
            mImage = (ImageView) findViewById(R.id.iv_empty_bg);
            mTextView = (TextView) findViewById(R.id.tv_empty_desc);
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EmptyLinearLayout);
        // Reads index 3 of the EmptyLinearLayout styleable; an unset attribute gives null, which
        // TextUtils.isEmpty treats as empty, leaving the layout's own text.
        mText = arr.getString(3);

        if (!isInEditMode())
            if (!TextUtils.isEmpty(mText))
                mTextView.setText(mText);
        // Returns the TypedArray to the framework's pool, and must come after the last read from
        // it.
        arr.recycle();

    }

    /**
     * 设置本地资源图片
     */
    public void setImageResource(@DrawableRes int resId) {
        if (mImage != null) {
            mImage.setImageResource(resId);
        }
    }

    public void setEmptyTextStr(String descStr) {
        if (mTextView != null) {
            mTextView.setText(descStr);
        }
    }
}
