/*
 * Keeps one ticker runnable on the main looper. begin resets the shared state (total, direction,
 * endless, tick count, start time) and posts the ticker, and each run either reports a tick and
 * reposts itself or finishes. start announces onStart and setDuration does not; stop or a new
 * begin drops any pending tick, so only one tick is pending at a time.
 */
package com.galvonex.utils.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * A clock on the main thread: start(ms, true) counts down from ms to 0, start(ms, false) counts up
 * from 0 to ms, setDuration(ms) counts up from ms without end. The listener hears each tick (every
 * interval, 1 s unless set) with the time left (or passed) and its text: the whole seconds, or
 * "mm:ss" ("h:mm:ss" past an hour) in the full format, which setDuration's running time uses.
 */
public class CountDownTimer {

    public abstract static class CountdownListener {
        public void onStart(long millis, String time) {
        }

        public void onTick(long millis, String time) {
        }

        public void onTickAlt(long millis, String time) {
        }

        public void onFinish() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private boolean repeat;
    private boolean fullFormat;
    private long interval = 1000;
    private boolean running;
    private long ticks;
    private long startTime;
    private long total;
    private boolean countDown;
    private boolean endless;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // With start(3000, true) and a 1000 ms interval, the ticks report 2000 ("2") and 1000
            // ("1"), and the third reaches 3000 and finishes with onTick(0, "0") and then
            // onFinish. With start(2500, true) the finish still waits for the third tick at 3000
            // ms.
            long passed = ++ticks * interval;
            if (!endless && passed >= total) {
                running = false;
                if (listener != null) {
                    listener.onTick(countDown ? 0 : total, format(countDown ? 0 : total));
                    listener.onFinish();
                }
                // Repeat restarts through start, so each round opens with onStart again, with the
                // tick count and start time reset.
                if (repeat) {
                    start(total, countDown);
                }
                return;
            }
            long value = endless ? total + passed : countDown ? total - passed : passed;
            if (listener != null) {
                listener.onTick(value, format(value));
            }
            // Scheduling against the start time rather than the last run keeps late runs from
            // adding up: tick n aims at startTime + n × interval.
            handler.postAtTime(this, startTime + (ticks + 1) * interval);
        }
    };

    public CountDownTimer setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public CountDownTimer setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public CountDownTimer setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void setFullFormat(boolean fullFormat) {
        this.fullFormat = fullFormat;
    }

    public void start(long millis, boolean countDown) {
        begin(millis, countDown, false);
        if (listener != null) {
            listener.onStart(millis, format(countDown ? millis : 0));
        }
    }

    public void setDuration(long elapsed) {
        fullFormat = true;
        begin(elapsed, false, true);
    }

    private void begin(long millis, boolean countDown, boolean endless) {
        handler.removeCallbacks(ticker);
        this.total = millis;
        this.countDown = countDown;
        this.endless = endless;
        ticks = 0;
        startTime = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(ticker, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    public boolean isRecording() {
        return running;
    }

    private String format(long millis) {
        // Rounds up to whole seconds: 1500 ms shows "2", 1 ms shows "1" and 0 shows "0". In full
        // format, 65000 ms gives "01:05" and 3725000 ms gives "1:02:05".
        long seconds = (millis + 999) / 1000;
        if (!fullFormat) {
            return String.valueOf(seconds);
        }
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
