/*
 * Event with no payload; App hands one to TimerManager and syncs data whenever it receives one.
 */
package com.evtanor.paperlessfactory.data.event.timer;

import com.evtanor.paperlessfactory.data.event.Event;

public class TimerTickEvent extends Event{
}
