package com.evtanor.paperlessfactory.data.event.uidata;

import com.evtanor.paperlessfactory.data.event.Event;
import com.evtanor.paperlessfactory.data.model.Part;

import java.util.List;

/**
 * The parts that the server sent, not saved in the Db.
 */
public class PartsDataEvent extends Event {
    private List<Part> data;

    public List<Part> getData() {
        return data;
    }

    public void setData(List<Part> data) {
        this.data = data;
    }
}
