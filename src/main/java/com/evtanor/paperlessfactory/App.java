/*
 * Application singleton that ties background data sync to whether the app is visible. onCreate
 * stores the instance and the application context, which the Db, Prefs and location singletons
 * read through App.get(), so none of them may be touched before it runs; it also hooks into
 * Foreground and builds a TimerManager. On each move to the foreground it subscribes to EventBus,
 * syncs at once and starts the timer. On each move to the background it unsubscribes, closes the
 * Realm through Db and stops the timer, so tick events reaching onEvent drive periodic sync only
 * while the app is visible.
 */
package com.evtanor.paperlessfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.evtanor.paperlessfactory.data.Config;
import com.evtanor.paperlessfactory.data.event.timer.TimerTickEvent;
import com.evtanor.paperlessfactory.data.local.Db;
import com.evtanor.paperlessfactory.data.managers.location.MyLocationManager;
import com.evtanor.paperlessfactory.data.managers.network.NetworkManager;
import com.evtanor.paperlessfactory.data.managers.sync.SyncDataManager;
import com.evtanor.paperlessfactory.data.managers.timer.TimerManager;
import com.evtanor.paperlessfactory.utils.Foreground;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class App extends Application implements Foreground.Listener {
    private static String TAG = App.class.getSimpleName();
    private static App instance;
    public Context context;
    /**
     * Plain flag set by breakCallChain and cleared by glueCallChain; the callChainBroken() method
     * of the same name reads it.
     */
    public boolean callChainBroken = false;
    private TimerManager timerManager;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        Foreground.init(this);
        Foreground.get().addListener(this);

        // The interval is Config's 180 s times 1000, i.e. 180000 ms; startRefreshScheduler passes
        // the same value again when the timer starts.
        timerManager = new TimerManager(new TimerTickEvent(), Config.refreshIntervalInSec * 1000);
    }

    private void registerEvents(){
        Log.i(TAG, "--> registerEvents <--");

        // greenrobot EventBus throws when a subscriber registers twice, so repeated foreground
        // callbacks need this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEvents(){
        Log.i(TAG, "--> unregisterEvents <--");

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override public void onBecameForeground() {
        registerEvents();
        SyncDataManager.get().syncAllData();
        startRefreshScheduler();
    }

    @Override public void onBecameBackground() {
        unregisterEvents();
        Db.get().close();
        stopRefreshScheduler();
    }

    @Subscribe
    public void onEvent(TimerTickEvent event) {
        // Runs only while registered, that is, between onBecameForeground and onBecameBackground.
        SyncDataManager.get().syncAllData();
    }

    public void breakCallChain() {
        callChainBroken = true;
    }

    public void glueCallChain() {
        callChainBroken = false;
    }

    public boolean callChainBroken() {
        return callChainBroken;
    }

    public void enableWifi() {
        NetworkManager.get().enableWifi();
    }

    public boolean isNetworkAvailable() {
        return NetworkManager.get().isNetworkAvailable();
    }

    public void enableGPS(Activity activity) {
        MyLocationManager.get().enableGPS(activity);
    }

    public boolean isLocationEnabled() {
        return MyLocationManager.get().isLocationEnabled();
    }

    private void startRefreshScheduler() {
        Log.i(TAG, "[TIMER] startRefreshScheduler()");
        timerManager.startTimer(Config.refreshIntervalInSec * 1000);
    }

    private void stopRefreshScheduler() {
        Log.i(TAG, "[TIMER] stopRefreshScheduler()");
        timerManager.stopTimer();
    }
}
