/*
 * Checks that connectivity broadcasts make the app publish the current network state, and that
 * NetworkManager reads Wi-Fi and mobile availability from the active network's type. setUp resets
 * the singletons so NetworkManager is built over this test's Application.
 */
package com.evtanor.paperlessfactory.data.managers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.event.network.InternetConnectionEnabledEvent;
import com.evtanor.paperlessfactory.data.event.network.NoNetworkConnectionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        TestSupport.reset();
        connectivity = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void activeNetwork(int type) {
        // Makes a connected, available network of the given type the active one.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    @Test
    public void aConnectivityChangePublishesTheNetworkState() {
        TestSupport.Events events = new TestSupport.Events();
        // No active network is set yet, so the receiver sees the shadow's default one, which the
        // test expects to count as an internet connection.
        App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the second broadcast should publish NoNetworkConnectionEvent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // One event per broadcast, in the order sent.
        assertEquals(2, events.seen.size());
        assertTrue(events.seen.get(0) instanceof InternetConnectionEnabledEvent);
        assertTrue(events.seen.get(1) instanceof NoNetworkConnectionEvent);
    }

    @Test
    public void mobileAndWifiFollowTheActiveNetworksType() {
        // Switching from Wi-Fi to mobile flips both answers, so only the active network's type
        // decides them.
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(NetworkManager.get().isWifiAvailable());
        assertFalse(NetworkManager.get().isMobileAvailable());
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(NetworkManager.get().isMobileAvailable());
        assertFalse(NetworkManager.get().isWifiAvailable());
    }
}
