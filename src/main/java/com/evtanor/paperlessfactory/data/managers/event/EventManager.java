package com.evtanor.paperlessfactory.data.managers.event;

import android.util.Log;

import com.evtanor.paperlessfactory.data.event.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Logs each event under its sender's tag and posts it on the default event bus.
 */
public class EventManager {

    public static void publishEvent(String tag, Event event) {
        Log.i(tag, "--> " + event.getClass().getSimpleName());
        EventBus.getDefault().post(event);
    }

    public static void publishStickyEvent(String tag, Event event) {
        Log.i(tag, "--> (sticky) " + event.getClass().getSimpleName());
        EventBus.getDefault().postSticky(event);
    }
}
