/*
 * Marker event with no payload; its constructor only calls Event's constructor.
 */
package com.evtanor.paperlessfactory.data.event.sync;

import com.evtanor.paperlessfactory.data.event.Event;

public class SyncDataStartedEvent extends Event {

    public SyncDataStartedEvent() {
        super();
    }
}
