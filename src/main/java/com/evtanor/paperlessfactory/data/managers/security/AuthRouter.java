/*
 * Builds the server URLs from fixed host and path prefixes and keeps one shared auth API client.
 * apiUrl is the API host plus the api prefix and a trailing slash, parts appends the parts path to
 * it, and both token constants resolve to the same token endpoint under the auth URL. AuthRest
 * creates its AuthApi once, on its first get(), through AuthApi.Creator.
 */
package com.evtanor.paperlessfactory.data.managers.security;

import android.util.Log;

import com.evtanor.paperlessfactory.data.managers.security.AuthApi.AuthApi;

public class AuthRouter {

    private static final String apiHost = "http://api-server.example:8081";

    private static final String apiUrlPrefix = "/api";
    private static final String authUrlPrefix = "/as";

    private static final String authHost = "https://auth-server.example";

    public static final String apiUrl = apiHost + apiUrlPrefix + "/";
    public static final String authUrl = authHost + authUrlPrefix + "/";

    public static final String parts = apiUrl + "parts";

    public static final String pingFederateRefresh = authUrl + "token.oauth2";


    public static final String pingFederateAuth = authUrl + "token.oauth2";


    /**
     * Lazy singleton: later get() calls skip the lock and return the same instance, so every
     * caller shares one AuthApi.
     */
    public static class AuthRest {

        private static String TAG = AuthRest.class.getSimpleName();

        private static AuthRest instance = null;

        private AuthApi authApi;

        public static AuthRest get() {
            if (instance == null) {
                instance = getSync();
            }
            return instance;
        }

        private static synchronized AuthRest getSync() {
            if (instance == null) {
                instance = new AuthRest();
            }
            return instance;
        }

        private AuthRest() {
            Log.i(TAG, "Rest() - starting...");
            authApi = AuthApi.Creator.newAuthApi();
        }

        public AuthApi authApi() {
            return authApi;
        }
    }

}
