/*
 * Text view that ticks once a second on a java.util.Timer thread, stepping durationSec up or down
 * and posting the new text to the thread that built the view. The text shows the server time from
 * ServerTimeManager in the short or long pattern; durationSec only picks the pattern and ends a
 * count-down. startCountUp is the public start, and stopTimer or detaching ends the count. A later
 * start needs a fresh Timer, because a cancelled one cannot schedule again.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import hr.ServerTimeManager;

import attendlisteners.TimeSyncListener;

/**
 * 计时器
 */
public class SATimerTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * 用于更新ui的线程执行类
     */
    private Handler handler;

    /**
     * 计时器执行类
     */
    private Timer timer;
    /**
     * 倒计时或正向计时的 总时长, 单位为秒
     */
    private long durationSec;

    /**
     * 时长格式变量
     */
    private Calendar calendar;

    /**
     * 长时间格式化
     */
    private SimpleDateFormat longFormat;

    /**
     * 短时间格式化
     */
    private SimpleDateFormat shortFormat;

    /**
     * 定时器是否正在工作
     */
    private boolean running;

    /**
     * 当前显示的时间字串
     */
    private String durationStr;

    /**
     * 字符串显示后缀
     */
    private String appendString;

    /**
     * 计时监听
     */
    private TimeSyncListener timingListener;

    /**
     * 是否为倒计时, true 时需要使用durationSec做倒计时显示, false需要做正向计时显示
     */
    private boolean countDown;

    public SATimerTextView(Context context) {
        super(context);
        init();
    }

    public SATimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SATimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 启动计时器
     *
     * @param seconds     倒计时或正向计时的 总时长, 单位为秒
     * @param isCountDown 是否为倒计时
     */
    private void startTimer(final long seconds, final boolean isCountDown) {
        //防止该定时器已启动时，重启时还在原数据计时
        if (running) return;
        // The running flag makes a second start do nothing until stopTimer clears it, so new
        // seconds and a new direction are not mixed into a live count.
        running = true;
        this.countDown = isCountDown;
        this.durationSec = seconds;
        // stopTimer sets timer to null after cancelling it, and a cancelled Timer rejects new
        // tasks, so a restart builds a new one here.
        if (timer == null) {
            timer = new Timer();
        }
        //设置定时任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Delay 0 runs the first tick at once, so after startCountUp(10) the first text
                // already comes with durationSec at 11.
                if (countDown) {
                    durationSec--;
                } else {
                    durationSec++;
                }
                // In a count-down starting at 2, the ticks show 1 and then 0. The third tick drops
                // to -1 and stops the timer without updating the text.
                if (durationSec < 0) {
                    stopTimer();
                    return;
                }
                calendar.setTimeInMillis(durationSec * 1000);
                calendar.set(Calendar.HOUR_OF_DAY, (int) durationSec / 3600);
                // 使用服务器时间来显示
                long time = ServerTimeManager.getInstance().getServerTime();
                // At 3599 seconds the short pattern is used; at 3600 and above, the long one. The
                // formatted value is the server time, not the duration.
                if ((durationSec / 3600) > 0) {
                    durationStr = longFormat.format(time);
                } else {
                    durationStr = shortFormat.format(time);
                }
                // Views may only be changed on their own thread, so the text is posted through
                // handler. The listener gets the same server time, but only while the view is
                // visible.
                handler.post(() -> {
                    //更新ui
                    if (getVisibility() == VISIBLE) {
                        setText(durationStr + appendString);
                        if (timingListener != null) {
                            timingListener.onTimeSync(time);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public long getDurationSec() {
        return durationSec;
    }

    public String getDurationStr() {
        return durationStr;
    }

    protected void init() {
        // new Handler() binds to the constructing thread's Looper, normally the main thread for a
        // view.
        handler = new Handler();
        timer = new Timer();
        durationSec = 0;
        calendar = Calendar.getInstance();
        running = false;
        durationStr = "";
        appendString = "";
        // The patterns are short "mm:ss" and long "HH:mm:ss" until setFormatStr replaces them; it
        // takes the short pattern first.
        setFormatStr("mm:ss", "HH:mm:ss");
    }

    /**
     * Formats the current server time once with the long pattern, without the append suffix and
     * without touching the timer.
     */
    public void refreshText() {
        setText(new SimpleDateFormat(longFormat.toPattern(), Locale.getDefault())
                .format(ServerTimeManager.getInstance().getServerTime()));
    }

    /**
     * 控制时间走动
     *
     * @param seconds 进入时间
     */
    public void startCountUp(long seconds) {
        startTimer(seconds, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the Timer thread from ticking for a view that is gone.
        super.onDetachedFromWindow();
        stopTimer();
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        // Also called from the timer's own task when a count-down passes zero; cancelling a Timer
        // from its own task is allowed.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        running = false;
        if (handler != null) {
            // Drops text updates already posted but not yet run, so no tick lands after the stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置附加字串
     *
     * @param append 例如 "后", "前" 等
     */
    public void setAppendString(String append) {
        this.appendString = append;
    }


    /**
     * 设置输出格式
     *
     * @param formatShort 短格式,一般为 "mm:ss"
     * @param formatLong  长格式,一般为 "HH:mm:ss"
     */
    public void setFormatStr(String formatShort, String formatLong) {
        // New formatters take effect from the next tick; the default locale affects digits and
        // names.
        longFormat = new SimpleDateFormat(formatLong, Locale.getDefault());
        shortFormat = new SimpleDateFormat(formatShort, Locale.getDefault());
    }

    public void setTimingListener(TimeSyncListener timingListener) {
        this.timingListener = timingListener;
    }
}
