/*
 * Builds the bottom control bar in code: a play text, a SeekBar scaled 0..1000, a time text and a
 * full-screen text. Taps and finished drags are forwarded to the MediaControlImpl passed in. The
 * owner pushes state back through setPlayState, setPageType and setProgress; the bar keeps no
 * playback state of its own.
 */
package cn.drabevio.daxue.modules.study.play.tencent.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.drabevio.daxue.modules.study.play.tencent.utils.TCUtils;

/**
 * 播放器底部控制条：播放/暂停、进度、时间、全屏切换
 */
public class MediaController extends LinearLayout {

    /** 全屏（EXPAND）或小屏（SHRINK） */
    public enum PageType {
        EXPAND, SHRINK
    }

    /** 控制条的操作，由播放器实现 */
    public interface MediaControlImpl {
        void onPlayTurn();

        /** 拖动结束，进度为 0..1000 */
        void onProgressTurn(int progress);

        void onPageTurn();
    }

    private final TextView mPlay, mTime, mPage;
    private final SeekBar mSeekBar;

    public MediaController(Context context, final MediaControlImpl impl) {
        super(context);
        setBackgroundColor(0x88000000);
        setGravity(Gravity.CENTER_VERTICAL);
        mPlay = text(context, "播放");
        mSeekBar = new SeekBar(context);
        // A fixed range of 1000 keeps the bar independent of the video length; the owner turns the
        // progress back into milliseconds.
        mSeekBar.setMax(1000);
        mTime = text(context, "00:00/00:00");
        mPage = text(context, "全屏");
        addView(mPlay);
        // Width 0 with weight 1 lets the seek bar fill whatever space the three texts leave.
        addView(mSeekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(mTime);
        addView(mPage);
        mPlay.setOnClickListener(v -> impl.onPlayTurn());
        mPage.setOnClickListener(v -> impl.onPageTurn());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek is sent once, when the finger lifts; the intermediate values in
                // onProgressChanged are ignored.
                impl.onProgressTurn(seekBar.getProgress());
            }
        });
    }

    /**
     * Package-visible so that SuperVideoPlayer builds its top-bar texts in the same style.
     */
    static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setPadding(16, 12, 16, 12);
        return t;
    }

    public void setPageType(PageType pageType) {
        mPage.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    public void setPlayState(boolean playing) {
        mPlay.setText(playing ? "暂停" : "播放");
    }

    /** 时间为毫秒 */
    public void setProgress(int current, int total) {
        // A total of 0 leaves the bar where it was and avoids dividing by zero; the product is
        // computed as a long so that 1000 × current cannot overflow. Example: 30000 of 120000 ms
        // gives 250, shown as "00:30/02:00".
        if (total > 0) mSeekBar.setProgress((int) (1000L * current / total));
        mTime.setText(TCUtils.formattedTime(current / 1000) + "/" + TCUtils.formattedTime(total / 1000));
    }
}
