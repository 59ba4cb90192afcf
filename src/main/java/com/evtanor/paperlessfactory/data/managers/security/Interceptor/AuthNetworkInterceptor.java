/*
 * Adds a bearer Authorization header to each request in the OkHttp chain, using the token held by
 * SecurityManager, or forwards the request unchanged when no token is held.
 */
package com.evtanor.paperlessfactory.data.managers.security.Interceptor;

import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthNetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        Response response;
        // on first login we will have no token yet
        if (SecurityManager.get().accessToken() == null) {
            response = chain.proceed(originalRequest);
        } else {
            // OkHttp requests are immutable, so a modified copy is built; header() replaces any
            // Authorization value already on the request instead of adding a second one.
            final Request authorisedRequest = originalRequest.newBuilder()
                .header("Authorization", "Bearer " + SecurityManager.get().accessToken())
                .build();
            response = chain.proceed(authorisedRequest);
        }
        return response;
    }
}
