/*
 * Countdown on the main looper that can be paused and resumed: onTick comes every interval with
 * the time left and passed, onFinish once the whole time has passed.
 */
package dortanex.tech.dsp.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Every callback runs on the main thread, because the handler is bound to the main looper.
 * Subclasses supply onTick and onFinish.
 */
public abstract class PausableTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long interval;
    private long millisPassed;
    private boolean running;
    private boolean finished;

    /**
     * Each run reports the current time first, then either stops (paused), finishes (total
     * reached), or advances by one step and reschedules itself. With 2500 ms and a 1000 ms
     * interval, ticks report 0, 1000, 2000 and 2500 passed, and onFinish follows right after the
     * last tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick(millisInFuture - millisPassed, millisPassed);
            if (!running) {
                return;
            }
            if (millisPassed >= millisInFuture) {
                running = false;
                finished = true;
                onFinish();
                return;
            }
            // The last step is shortened so the total is never overshot: with 500 ms left and a
            // 1000 ms interval, the step is 500.
            long step = Math.min(interval, millisInFuture - millisPassed);
            millisPassed += step;
            handler.postDelayed(this, step);
        }
    };

    public PausableTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished, long millisPassed);

    public abstract void onFinish();

    /**
     * Restarts from zero, even after a finish, because finished is cleared before resume.
     */
    public void start() {
        cancel();
        millisPassed = 0;
        finished = false;
        resume();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Ignored while running or after finishing. Posting tick at once gives an immediate onTick
     * with the current progress.
     */
    public void resume() {
        if (running || finished) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    /**
     * Cancel keeps the progress, so a later resume continues from where the timer stopped.
     */
    public void cancel() {
        pause();
    }
}
