/*
 * Turns each connectivity broadcast into an app event: on every receive it asks NetworkManager
 * whether a network is connected and publishes either an internet-enabled or a no-connection event
 * through EventManager.
 */
package com.evtanor.paperlessfactory.data.managers.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtanor.paperlessfactory.data.event.network.InternetConnectionEnabledEvent;
import com.evtanor.paperlessfactory.data.event.network.NoNetworkConnectionEvent;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    /**
     * The intent's contents are not read and the state is queried again, so two broadcasts with no
     * change in between still publish two identical events.
     */
    @Override
    public void onReceive(Context context, Intent intent)  {

        Log.i(TAG, "onReceive");

        if (NetworkManager.get().isNetworkAvailable()) {
            InternetConnectionEnabledEvent event = new InternetConnectionEnabledEvent();
            EventManager.publishEvent(TAG, event);
        }
        else {
            NoNetworkConnectionEvent event = new NoNetworkConnectionEvent();
            EventManager.publishEvent(TAG, event);
        }

    }
}
