/*
 * Event that reports a failed sync with its message; TestSupport counts it as the end of a sync.
 */
package com.evtanor.paperlessfactory.data.event.sync;

import com.evtanor.paperlessfactory.data.event.Event;

public class SyncDataErrorEvent extends Event {
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
