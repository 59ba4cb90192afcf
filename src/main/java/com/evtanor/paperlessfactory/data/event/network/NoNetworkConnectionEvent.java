/*
 * Marker event type with no fields or behaviour beyond Event.
 */
package com.evtanor.paperlessfactory.data.event.network;

import com.evtanor.paperlessfactory.data.event.Event;

public class NoNetworkConnectionEvent extends Event{
}
