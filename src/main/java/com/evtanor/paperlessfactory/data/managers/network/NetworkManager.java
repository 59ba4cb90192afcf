/*
 * Answers whether a network is connected and whether the active network is mobile or Wi-Fi, by
 * querying the platform connectivity service held by a lazily created singleton. Each check reads
 * the active network at call time, so no result is cached, and each logs its outcome. enableWifi
 * builds on isNetworkAvailable and asks the Wi-Fi service to switch on only when no network is
 * connected.
 */
package com.evtanor.paperlessfactory.data.managers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evtanor.paperlessfactory.App;

/**
 * Manager responsible for network connectivity
 */

public class NetworkManager {


    private static final String TAG = "NetworkManager";

    private static NetworkManager instance = null;

    private ConnectivityManager connectivityManager;

    /**
     * Once instance is set, get() skips the lock; getSync rechecks under the class lock so two
     * first callers that race still share one instance.
     */
    public static NetworkManager get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized NetworkManager getSync() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkManager() {
        Log.i(TAG, "NetworkManager() - starting...");
        connectivityManager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public boolean isNetworkAvailable() {

        boolean res = false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.i(TAG, "Network connection is available.");
            res = true;
        }
        else {
            Log.e(TAG, "Network connection is not available.");
        }

        return res;
    }

    /**
     * Checks only the active network's type, not whether it is connected, and returns false when
     * there is no active network at all.
     */
    public boolean isMobileAvailable() {

        boolean res = false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.i(TAG, "Mobile connection available.");
                res = true;
            }
            else {
                Log.e(TAG, "Mobile connection is not available.");
            }
        }
        else {
            Log.e(TAG, "Network connection is not available.");
        }

        return res;
    }

    /**
     * Mirrors isMobileAvailable for the Wi-Fi type, looking at the active network only.
     */
    public boolean isWifiAvailable() {

        boolean res = false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.i(TAG, "Wifi connection available.");
                res = true;
            }
            else {
                Log.e(TAG, "Wifi connection is not available.");
            }
        }
        else {
            Log.e(TAG, "Network connection is not available.");
        }

        return res;

    }

    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Does nothing while any network is connected, so a device on mobile data leaves Wi-Fi as it
     * is; the Wi-Fi service is fetched from the application context on each call.
     */
    public void enableWifi() {
        if (!isNetworkAvailable()) {
            WifiManager wifiManager = (WifiManager)App.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
        }
    }



}
