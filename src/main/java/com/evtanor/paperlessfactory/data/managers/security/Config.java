/*
 * Fixed auth values: the bearer-token header name, and the client id, scope and validator id sent
 * with both token requests.
 */
package com.evtanor.paperlessfactory.data.managers.security;

public class Config {

    public static final String BEARER_TOKEN_HEADER = "Authorization";

    public static final String pingFederate_client_id = "YOUR_CLIENT_ID";
    public static final String pingFederate_scope = "POC";
    public static final String pingFederate_validator_id = "YOUR_VALIDATOR_ID";
}
