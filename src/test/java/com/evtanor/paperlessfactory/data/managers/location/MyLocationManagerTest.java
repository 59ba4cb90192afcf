/*
 * Checks MyLocationManager's fix filtering and provider events and App's location settings helpers
 * under Robolectric. Fixes and provider switches go through the shadow LocationManager, the main
 * looper is idled so the callbacks run, and the events caught by TestSupport.Events are checked by
 * index. setUp resets the singletons before registering the recorder, so each test starts with an
 * empty list.
 */
package com.evtanor.paperlessfactory.data.managers.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.event.location.LocationChangedEvent;
import com.evtanor.paperlessfactory.data.event.location.LocationProviderDisabledEvent;
import com.evtanor.paperlessfactory.data.event.location.LocationProviderEnabledEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MyLocationManagerTest {
    private ShadowLocationManager locations;
    private TestSupport.Events events;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The permission is granted before any test asks MyLocationManager for updates.
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE));
        events = new TestSupport.Events();
    }

    /** Starts the updates; what the providers report on registration is left out. */
    private static void startUpdates(TestSupport.Events events) {
        MyLocationManager.get().startUpdates();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the idle, so index 0 in a test is the first event the test itself caused.
        events.seen.clear();
    }

    private static Location fix(long time, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(time);
        location.setAccuracy(accuracy);
        // past the 1 s minimum interval of the app's location request
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        // Stamped after the clock moves, so each fix is two seconds newer in elapsed time than the
        // one before.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private LocationChangedEvent changed(int index) {
        // Idles first so fixes simulated since the last idle are delivered before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (LocationChangedEvent) events.seen.get(index);
    }

    @Test
    public void onlyBetterFixesArePublishedTheFirstAsInitial() {
        startUpdates(events);
        long now = System.currentTimeMillis();
        locations.simulateLocation(fix(now, 10));
        assertTrue(changed(0).isInitialUpdate());
        assertEquals(now, changed(0).getLocation().getTime());

        // Of these three only the last is published, as the count of two and the best accuracy of
        // 150 show: the fix three minutes older and the newer 250 m one are dropped, and the newer
        // 150 m fix replaces the 10 m one.
        locations.simulateLocation(fix(now - 3 * 60 * 1000, 5));
        locations.simulateLocation(fix(now + 30 * 1000, 250));
        locations.simulateLocation(fix(now + 30 * 1000, 150));
        assertFalse(changed(1).isInitialUpdate());
        assertEquals(2, events.seen.size());
        assertEquals(150f, MyLocationManager.get().getBestKnownLocation().getAccuracy(), 0f);
    }

    @Test
    public void providerChangesArePublished() {
        startUpdates(events);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Disable then enable must give disabled then enabled events, in that order, both naming
        // GPS.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationManager.GPS_PROVIDER, ((LocationProviderDisabledEvent) events.seen.get(0)).getProvider());
        assertEquals(LocationManager.GPS_PROVIDER, ((LocationProviderEnabledEvent) events.seen.get(1)).getProvider());
    }

    @Test
    public void enableGpsOpensTheLocationSettingsOnlyWhileLocationIsOff() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // In high accuracy mode location counts as on, so enableGPS starts no screen.
        Settings.Secure.putInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(App.get().isLocationEnabled());
        App.get().enableGPS(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With location off, enableGPS starts the location source settings for a result with
        // request code 101.
        Settings.Secure.putInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(App.get().isLocationEnabled());
        App.get().enableGPS(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(101, started.requestCode);
    }
}
