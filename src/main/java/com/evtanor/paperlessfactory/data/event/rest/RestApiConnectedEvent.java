package com.evtanor.paperlessfactory.data.event.rest;

import com.evtanor.paperlessfactory.data.event.Event;

/**
 * Published once the REST client is built; name is the API it talks to.
 */
public class RestApiConnectedEvent extends Event {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
