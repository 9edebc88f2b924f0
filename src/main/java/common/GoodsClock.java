/*
 * Counts down against SystemClock.elapsedRealtime, so changes to the wall clock do not shift it.
 * setTime fixes the end instant and posts ticker. Each tick recomputes the time left from endTime,
 * redraws, and reposts itself a second later until the end, when running is cleared. Detaching
 * removes the posted ticker, and reattaching while running posts it again. Because the time left
 * is always recomputed, the display catches up after a gap.
 */
package common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown shown as text ("1天 02:03:04", or "02:03:04" under a day), ticking once a second.
 * setTime takes the time left in milliseconds. When it runs out the text shows zero and the
 * listener's onHide is called once.
 */
public class GoodsClock extends TextView {

    public interface VisibilityListener {
        void onHide();
    }

    private VisibilityListener listener;
    /**
     * The end instant on the elapsedRealtime clock, in milliseconds.
     */
    private long endTime;
    /**
     * True from setTime until the countdown ends; tick does nothing while it is false.
     */
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public GoodsClock(Context context) {
        super(context);
    }

    public GoodsClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * The first tick is posted, so a listener set right after this call is still told.
     */
    public void setTime(long timeLeft) {
        endTime = SystemClock.elapsedRealtime() + timeLeft;
        // Drops any pending tick, so repeated setTime calls never leave two tick chains running.
        removeCallbacks(ticker);
        running = true;
        // A negative time is shown as zero; the posted tick then finds nothing left and calls
        // onHide.
        showLeft(Math.max(0L, timeLeft));
        post(ticker);
    }

    private void tick() {
        if (!running)
            return;
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0L) {
            // Cleared before onHide runs, so a later attach does not restart the ticks and onHide
            // fires once per setTime.
            running = false;
            showLeft(0L);
            if (listener != null)
                listener.onHide();
            return;
        }
        showLeft(left);
        postDelayed(ticker, 1000L);
    }

    private void showLeft(long left) {
        // Rounds up to whole seconds: 1500 ms shows 00:00:02 and 1 ms shows 00:00:01, so zero
        // appears only at the end. Example: 93784000 ms is 93784 s, which is 1 day, 2 h, 3 min and
        // 4 s.
        long seconds = (left + 999L) / 1000L;
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        String clock = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        // The day prefix is added only when at least one full day is left.
        setText(days > 0 ? days + "\u5929 " + clock : clock);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only while running, so a finished clock stays at zero and does not call onHide again.
        if (running) {
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the view detaches, so no tick runs while it is off the window.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
