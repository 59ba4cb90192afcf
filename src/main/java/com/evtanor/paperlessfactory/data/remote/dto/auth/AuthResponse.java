package com.evtanor.paperlessfactory.data.remote.dto.auth;

/**
 * The token server's answer to a password or refresh grant.
 */
public class AuthResponse {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
