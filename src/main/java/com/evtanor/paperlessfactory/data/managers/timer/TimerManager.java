/*
 * Publishes one fixed event through EventManager again and again on the Handler's thread, waiting
 * the current interval between posts until it is stopped. The runnable posts itself again after
 * each publish, so startTimer and stopTimer only add or remove its single pending post.
 */
package com.evtanor.paperlessfactory.data.managers.timer;

import android.os.Handler;
import android.util.Log;

import com.evtanor.paperlessfactory.data.event.Event;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;

public class TimerManager {
    private static final String TAG = "TimerManager";

    private Handler handler;
    private Runnable runnable;
    private int interval;

    /**
     * Create new TimerManager
     *
     * @param event    Event to publish
     * @param interval time in milliseconds after which event should be sent
     */
    public TimerManager(final Event event, final int interval) {
        Log.i(TAG, "TimerManager() - starting...");

        this.interval = interval;
        // new Handler() binds to the Looper of the thread that constructs this object, so the
        // timer must be created on a thread that has one, and ticks run there.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "TICK...");

                EventManager.publishEvent(TAG, event);

                // Reads the field, not the constructor argument, so startTimer and setInterval
                // change the delay of later ticks.
                handler.postDelayed(runnable, TimerManager.this.interval);
            }
        };
    }

    /**
     * Start timer with new interval
     *
     * @param interval milliseconds
     */
    public void startTimer(int interval) {

        this.interval = interval;
        Log.i(TAG, "startTimer()");

        // Removing the pending post first keeps repeated startTimer calls from stacking; two calls
        // leave only one tick chain.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, interval);
    }

    /**
     * Stop Timer
     */
    public void stopTimer() {
        Log.i(TAG, "stopTimer()");

        handler.removeCallbacks(runnable);
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Takes effect only after the next tick is rescheduled; a post already pending keeps its old
     * delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
