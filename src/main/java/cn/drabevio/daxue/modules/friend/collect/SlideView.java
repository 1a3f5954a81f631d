/*
 * Lets a row slide its content left to uncover a delete button beneath it, driven by the touch
 * events the list forwards to onRequireTouchEvent. A press records the start point and reports
 * START_SCROLL, and each move drags the content within the button's width. Release snaps the row
 * open or shut and reports ON or OFF, and shrink closes it from outside.
 */
package cn.drabevio.daxue.modules.friend.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.drabevio.daxue.R;

/**
 * 侧滑删除的行：内容盖在删除按钮上，左滑露出删除
 */
public class SlideView extends FrameLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final View mContent;
    private final View mDelete;
    private OnSlideListener mOnSlideListener;
    private float mDownX;
    private float mStartTranslation;

    public SlideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_slide_view, this);
        mContent = findViewById(R.id.slideview_content);
        mDelete = findViewById(R.id.slideview_tv_del);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /** 收起，盖住删除 */
    public void shrink() {
        if (mContent.getTranslationX() != 0) {
            mContent.animate().translationX(0).setDuration(150).start();
        }
    }

    /** 列表把本行的触摸事件交给这里 */
    public void onRequireTouchEvent(MotionEvent event) {
        int width = mDelete.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Starting from the current offset lets a drag on an open row continue from -width
                // instead of jumping back to 0.
                mStartTranslation = mContent.getTranslationX();
                if (mOnSlideListener != null) mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                float t = mStartTranslation + event.getX() - mDownX;
                // Clamped to [-width, 0]: the content never moves right, nor further left than the
                // button. With width 200, a start of 0 and a finger moved by -250, the result is
                // -200.
                mContent.setTranslationX(Math.max(-width, Math.min(0, t)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row opens when more than half the button is showing: with width 200, an
                // offset of -120 opens and -80 closes.
                boolean open = mContent.getTranslationX() < -width / 2f;
                mContent.animate().translationX(open ? -width : 0).setDuration(150).start();
                if (mOnSlideListener != null) mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                break;
        }
    }
}
