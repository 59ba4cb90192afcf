/*
 * init registers one instance for the application's activity lifecycle; it reacts only to resumes
 * and pauses and keeps two flags: foreground, what listeners were last told, and paused, whether a
 * pause came after the last resume. A resume reports foreground at once when the flag was off; a
 * pause schedules check, which a resume before it runs cancels.
 */
package com.evtanor.paperlessfactory.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (the first activity resumed) and goes to
 * the background (no activity resumed for CHECK_DELAY ms, so a switch between two activities is no
 * background).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY = 500;
    private static Foreground instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can be added from another thread or during a notification
     * without breaking the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean foreground = false;
    private boolean paused = true;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Reports background only if no resume came since the pause and background was not
            // already reported, so it never repeats.
            if (foreground && paused) {
                foreground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    };

    /**
     * Called once from Application.onCreate.
     */
    public static Foreground init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    /**
     * Null until init has run.
     */
    public static Foreground get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        // A resume within CHECK_DELAY of a pause, e.g. one activity pausing at 0 ms and the next
        // resuming at 200 ms, cancels the check and reports nothing.
        handler.removeCallbacks(check);
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        handler.removeCallbacks(check);
        // Removing first leaves one pending check, counting from the newest pause.
        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
