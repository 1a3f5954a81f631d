package cn.drabevio.daxue.widget.timer;

import android.os.CountDownTimer;

/**
 * 倒计时：callers show each onTick on their TextView and restore it in onFinish
 */
public abstract class TimerCount extends CountDownTimer {

    public TimerCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
