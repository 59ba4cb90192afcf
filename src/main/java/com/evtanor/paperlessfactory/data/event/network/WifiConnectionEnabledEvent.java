/*
 * Wi-Fi variant; under EventBus's default inheritance, subscribers to the base internet event also
 * receive it.
 */
package com.evtanor.paperlessfactory.data.event.network;

public class WifiConnectionEnabledEvent extends InternetConnectionEnabledEvent {

    public WifiConnectionEnabledEvent() {
    }
}
