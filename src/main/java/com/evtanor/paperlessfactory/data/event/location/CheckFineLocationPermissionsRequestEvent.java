package com.evtanor.paperlessfactory.data.event.location;

import com.evtanor.paperlessfactory.data.event.Event;

// SEND THIS EVENT BY USING EVENTMANAGER
public class CheckFineLocationPermissionsRequestEvent extends Event{
}
