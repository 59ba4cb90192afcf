/*
 * Event that carries the name of a location provider that was switched on, the twin of the
 * disabled event.
 */
package com.evtanor.paperlessfactory.data.event.location;

import com.evtanor.paperlessfactory.data.event.Event;

public class LocationProviderEnabledEvent extends Event {
    private String provider;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
