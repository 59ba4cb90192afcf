/*
 * Marker event with no payload; the Wi-Fi and mobile events extend it.
 */
package com.evtanor.paperlessfactory.data.event.network;

import com.evtanor.paperlessfactory.data.event.Event;

public class InternetConnectionEnabledEvent extends Event {
}
