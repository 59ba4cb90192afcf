package com.evtanor.paperlessfactory.data.event.location;

import android.location.Location;

import com.evtanor.paperlessfactory.data.event.Event;

/**
 * A fix that MyLocationManager accepted; isInitialUpdate marks the first one after a start.
 */
public class LocationChangedEvent extends Event {
    private Location location;
    private boolean isInitialUpdate;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isInitialUpdate() {
        return isInitialUpdate;
    }

    public void setIsInitialUpdate(boolean initialUpdate) {
        isInitialUpdate = initialUpdate;
    }
}
