package com.evtanor.paperlessfactory.data.event;

/**
 * Base of every event that EventManager posts on the event bus.
 */
public class Event {
}
