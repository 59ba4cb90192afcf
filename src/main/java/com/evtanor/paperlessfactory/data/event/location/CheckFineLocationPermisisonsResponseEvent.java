/*
 * Response event whose flag reports whether fine-location access is enabled; MyLocationManager
 * subscribes to it and logs an error when the flag is false.
 */
package com.evtanor.paperlessfactory.data.event.location;

import com.evtanor.paperlessfactory.data.event.Event;

public class CheckFineLocationPermisisonsResponseEvent extends Event {
    private boolean isAccessFineLocationEnabled;

    public boolean isAccessFineLocationEnabled() {
        return isAccessFineLocationEnabled;
    }

    public void setIsAccessFineLocationEnabled(boolean accessFineLocationEnabled) {
        isAccessFineLocationEnabled = accessFineLocationEnabled;
    }
}
