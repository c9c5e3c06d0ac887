package com.evrirel.universaltrafficrecorderapp.utils;

import android.os.Handler;

/**
 * The wrapper class for handlers.
 * Has ability to store it's delay values for restarting countdown.
 */
public class CountdownHandler extends Handler {

    /**
     * The basic countdown callback
     */
    private Runnable callback;

    /**
     * Resets the running flag when the countdown ends
     */
    private Runnable runningCallback = () -> isRunning = false;

    /**
     * Whether the handler is currently running
     */
    public boolean isRunning;

    /**
     * Delay value of the most recent countdown
     */
    private long delay;

    /**
     * Starts new countdown
     *
     * @param callback Runnable to execute
     * @param delay    delay in milliseconds
     */
    public void startCountdown(Runnable callback, long delay) {
        // Only the most recent callback is kept, so a later restart() re-posts the callback given
        // to the last startCountdown call.
        this.callback = callback;
        this.delay = delay;
        isRunning = true;
        postDelayed(callback, delay);
        // Posted after the callback with the same delay, so it runs right after it and clears
        // isRunning only once the countdown has fired.
        postDelayed(runningCallback, delay);
    }

    /**
     * Restarts the countdown with the most recent delay
     */
    public void restart() {
        restart(delay);
    }

    /**
     * Restarts the countdown with new delay
     *
     * @param delay new delay in milliseconds
     */
    public void restart(long delay) {
        // Cancel first so the earlier countdown's pending callbacks do not fire as well.
        cancel();
        startCountdown(callback, delay);
    }

    /**
     * Cancels the countdown
     */
    public void cancel() {
        isRunning = false;
        removeCallbacks(callback);
        removeCallbacks(runningCallback);
    }
}
