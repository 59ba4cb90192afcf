/*
 * Singleton that tracks the device location through Android's LocationManager and reports it over
 * EventBus. Building the instance registers it as a subscriber. startUpdates requests fixes from
 * the GPS and network providers and seeds the current fix from the last GPS location. The shared
 * listener keeps a fix only when isBetterLocation prefers it to the stored one, then publishes a
 * LocationChangedEvent through EventManager; that event is flagged as initial for the first kept
 * fix after each start or stop. Provider changes are published as well, and permission state is
 * queried with a sticky request event whose response is handled in onEvent.
 */
package com.evtanor.paperlessfactory.data.managers.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.data.event.location.CheckFineLocationPermisisonsResponseEvent;
import com.evtanor.paperlessfactory.data.event.location.CheckFineLocationPermissionsRequestEvent;
import com.evtanor.paperlessfactory.data.event.location.LocationChangedEvent;
import com.evtanor.paperlessfactory.data.event.location.LocationProviderDisabledEvent;
import com.evtanor.paperlessfactory.data.event.location.LocationProviderEnabledEvent;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// Communicates using eventbus.
// Provides requested location resources or notifies about request result.
// Gets user's location from the GPS and network location providers.
public class MyLocationManager {
    private static final String TAG = MyLocationManager.class.getSimpleName();
    private static MyLocationManager instance;

    /**
     * Minimum time between updates passed to requestLocationUpdates; the distance of 0 below turns
     * off distance filtering.
     */
    private static int UPDATE_INTERVAL = 1000; // in ms
    private static int UPDATE_DISTANCE = 0; // in meters
    /**
     * 120000 ms; when two fixes are further apart in time than this, isBetterLocation judges them
     * on age alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Assigned by getLastKnownLocation and startLocationUpdates; it is null until then, which
     * stopLocationUpdates checks for.
     */
    private LocationManager locationManager;
    /**
     * Stops startUpdates from requesting updates a second time; cleared by stopLocationUpdates and
     * when the permission is missing.
     */
    private boolean isActive = false;
    /**
     * True after every start or stop, until the first accepted fix has been published.
     */
    private boolean initialLocationUpdate = true;
    /**
     * Best fix so far; getLastKnownLocation and startLocationUpdates also overwrite it, possibly
     * with null.
     */
    private Location mCurrentLocation;
    private Date mLastUpdateTime;

    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location newLocation) {
            Log.d(TAG, "onLocationChanged=" + newLocation.toString());

            // A fix that loses the comparison is dropped without any event or change of state.
            if (isBetterLocation(newLocation, mCurrentLocation)) {
                mCurrentLocation = newLocation;

                LocationChangedEvent event = new LocationChangedEvent();
                event.setLocation(mCurrentLocation);
                // Read before it is cleared below, so only the first accepted fix carries true.
                event.setIsInitialUpdate(initialLocationUpdate);
                EventManager.publishEvent(TAG, event);

                if (initialLocationUpdate)
                    initialLocationUpdate = false;

                mLastUpdateTime = new Date();
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i(TAG, "onStatusChanged=" + provider + ", status=" + status);
        }

        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled=" + provider);

            LocationProviderEnabledEvent event = new LocationProviderEnabledEvent();
            event.setProvider(provider);
            EventManager.publishEvent(TAG, event);

            // Whichever provider was enabled, only GPS updates are requested again for this same
            // listener, with the usual interval and distance.
            String locationProvider = LocationManager.GPS_PROVIDER;
            try {
                // Without location permission, requestLocationUpdates throws SecurityException; it
                // is logged here, and the enabled event has already been published.
                locationManager.requestLocationUpdates(locationProvider, UPDATE_INTERVAL, UPDATE_DISTANCE, this);
            } catch (SecurityException sex) {
                Log.e(TAG, "Location permission is not granted!");
                sex.printStackTrace();
            }
        }

        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled=" + provider);

            LocationProviderDisabledEvent event = new LocationProviderDisabledEvent();
            event.setProvider(provider);
            EventManager.publishEvent(TAG, event);
        }
    };

    private MyLocationManager() {
        Log.i(TAG, "MyLocationManager() - starting...");
        // Because registration happens here, the single instance subscribes once, when get() first
        // builds it.
        registerEvents();
    }

    public static MyLocationManager get() {
        if (instance == null)
            instance = getSync();

        return instance;
    }

    /**
     * The synchronized re-check makes concurrent first calls build a single instance, which
     * therefore registers with EventBus once.
     */
    private static synchronized MyLocationManager getSync() {
        if (instance == null)
            instance = new MyLocationManager();

        return instance;
    }

    // -- PUBLIC METHODS --------------------------------------------------------------------------

    public void startUpdates() {
        // Repeated calls while active return without requesting updates again.
        if (isActive) {
            Log.i(TAG, "already started()");
        } else {
            Log.i(TAG, "startUpdates()");
            startLocationUpdates();
        }
    }

    public void stopUpdates() {
        Log.i(TAG, "stopUpdates()");
        // Can also be called when updates were never started: the null check on locationManager
        // skips the removal.
        stopLocationUpdates();
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public Location getBestKnownLocation() {
        // The fallback also stores any last-known fix into mCurrentLocation.
        return mCurrentLocation != null ? mCurrentLocation : getLastKnownLocation();
    }

    public Location getLastKnownLocation() {
        Location lastLocation = null;

        String gpsLocationProvider = LocationManager.GPS_PROVIDER;
        String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
        try {
            locationManager = (LocationManager)App.get().getSystemService(Context.LOCATION_SERVICE);
            Location lastKnownGPSLocation = locationManager.getLastKnownLocation(gpsLocationProvider);
            Location lastKnownNetworkLocation = locationManager.getLastKnownLocation(networkLocationProvider);

            // GPS wins whenever it has any fix, whatever its age or accuracy; the network fix is
            // used only when GPS has none. Example: GPS null and network non-null returns the
            // network fix; both null returns null.
            if (lastKnownGPSLocation != null) {
                Log.i(TAG, "lastKnownGPSLocation is used.");
                mCurrentLocation = lastKnownGPSLocation;
                lastLocation = lastKnownGPSLocation;
            } else if (lastKnownNetworkLocation != null) {
                Log.i(TAG, "lastKnownNetworkLocation is used.");
                mCurrentLocation = lastKnownNetworkLocation;
                lastLocation = lastKnownNetworkLocation;
            } else {
                Log.e(TAG, "lastLocation is not known.");
            }
        } catch (SecurityException ex) {
            // A missing permission yields null and leaves mCurrentLocation unchanged.
            Log.e(TAG, "Location permission is not granted!");
        }

        return lastLocation;
    }

    @SuppressWarnings({"ResourceType"})
    private void startLocationUpdates() {
        Log.i(TAG, "startLocationUpdates() -----");
        // The flags are set before the requests so that the first fix delivered is flagged
        // initial; isActive is rolled back if the permission is missing.
        initialLocationUpdate = true;
        isActive = true;

        locationManager = (LocationManager)App.get().getSystemService(Context.LOCATION_SERVICE);
        String gpsLocationProvider = LocationManager.GPS_PROVIDER;
        String networkLocationProvider = LocationManager.NETWORK_PROVIDER;
        try {
            // Both providers feed the one listener, so their fixes compete through
            // isBetterLocation. If this GPS request throws, the network request and the last-known
            // lookup are skipped.
            locationManager.requestLocationUpdates(gpsLocationProvider, UPDATE_INTERVAL, UPDATE_DISTANCE, locationListener);
            // The stored fix is then replaced by the last GPS fix, possibly null, in which case
            // the next delivered fix is accepted outright.
            locationManager.requestLocationUpdates(networkLocationProvider, UPDATE_INTERVAL, UPDATE_DISTANCE, locationListener);

            // Get the last known location from your location manager.
            mCurrentLocation = locationManager.getLastKnownLocation(gpsLocationProvider);
        } catch (SecurityException ex) {
            Log.e(TAG, "Location permission is not granted!");
            isActive = false;
        }
    }

    @SuppressWarnings({"ResourceType"})
    private void stopLocationUpdates() {
        // Reset so that the next start flags its first accepted fix as initial again.
        initialLocationUpdate = true;
        try {
            // If you call removeUpdates() with a LocationListener that has not been registered with any providers, it has no effect.
            if (locationManager != null){
                locationManager.removeUpdates(locationListener);
            }
        } catch (SecurityException ex) {
            Log.e(TAG, "Location permission is not granted!");
        }
        isActive = false;
    }

    @SuppressLint("NewApi")
    public boolean isLocationEnabled() {
        // Starts as enabled and is cleared only by the checks below.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Stays 0 if the setting is missing; LOCATION_MODE_OFF is 0, so a missing setting
            // counts as off.
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(App.get().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                result = false;
            }
        } else {
            // Before KitKat this setting lists the allowed providers; null or empty means location
            // is off.
            String locationMode = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationMode)) {
                result = false;
            }
        }

        return result;
    }

    public void enableGPS(Activity activity) {
        if (MyLocationManager.get().isLocationEnabled()) {
            Log.i(TAG, "Location is enabled.");
        } else {
            Log.e(TAG, "Location is disabled.");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the settings screen for a result with request code 101, which comes back to
            // the given activity.
            activity.startActivityForResult(intent, 101);
        }
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location              The new Location that you want to evaluate
     * @param currentBestLocation   The current Location fix, to which you want to compare the new one
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean result = false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            result = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            // Both comparisons are strict: a delta of exactly 120000 ms is neither, so it falls
            // through to the accuracy checks.
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            if (isSignificantlyNewer) {
                result = true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                result = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
                // Accuracy is a radius in metres, so a positive delta means the new fix is worse.
                // The int cast truncates: 20.4 against 20.0 gives 0, which counts as neither more
                // nor less accurate, so a newer fix then wins.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    result = true;
                } else if (isNewer && !isLessAccurate) {
                    result = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    // Example: a new fix 60 s newer with accuracy 30 m against 20 m gives a delta
                    // of 10. It is less accurate, but not by more than 200, so it wins only when
                    // both fixes come from the same provider.
                    result = true;
                }
            }
        }
        return result;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; null against non-null does not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    // -- EVENTS ----------------------------------------------------------------------------------

    private void registerEvents(){
        Log.i(TAG, "--> registerEvents <--");
        // Called only from the constructor, which the singleton runs once, so EventBus sees a
        // single registration.
        EventBus.getDefault().register(this);
    }

    private void unregisterEvents(){
        Log.i(TAG, "--> unregisterEvents <--");
        EventBus.getDefault().unregister(this);
    }

    public void sendCheckPermissionsRequestEvent() {
        Log.i(TAG, "CheckFineLocationPermissionsRequestEvent -->");
        CheckFineLocationPermissionsRequestEvent event = new CheckFineLocationPermissionsRequestEvent();
        // Sent through EventManager's sticky path; any reply arrives as a
        // CheckFineLocationPermisisonsResponseEvent in onEvent below.
        EventManager.publishStickyEvent(TAG, event);
    }

    @Subscribe
    public void onEvent(CheckFineLocationPermisisonsResponseEvent event) {
        Log.i(TAG, event.toString());
        // A denied permission is only logged; updates are neither stopped nor retried here.
        if (!event.isAccessFineLocationEnabled()) {
            Log.e(TAG, "User disabled the ACCESS_FINE_LOCATION permission!");
        }
    }
}
