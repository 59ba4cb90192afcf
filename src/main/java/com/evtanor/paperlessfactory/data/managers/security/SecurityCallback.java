/*
 * Reports how an asynchronous login ended: success, or failure with a message.
 */
package com.evtanor.paperlessfactory.data.managers.security;

public interface SecurityCallback {

    void onSuccess();

    void onFail(String errorMsg);
}
