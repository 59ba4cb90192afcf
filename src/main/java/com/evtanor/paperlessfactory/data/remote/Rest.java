/*
 * Holds one Retrofit-backed RestApi per process, built lazily by get. The unlocked check in get
 * keeps later calls cheap, and getSync repeats the check under the class lock, so two first
 * callers still build a single client and publish a single connected event named after
 * AuthRouter.apiUrl.
 */
package com.evtanor.paperlessfactory.data.remote;

import android.util.Log;

import com.evtanor.paperlessfactory.data.Config;
import com.evtanor.paperlessfactory.data.event.rest.RestApiConnectedEvent;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;
import com.evtanor.paperlessfactory.data.managers.security.AuthRouter;
import com.evtanor.paperlessfactory.data.managers.security.Interceptor.AuthNetworkInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton REST client of the parts server. Once built it publishes RestApiConnectedEvent, after
 * instance is set, so the sync that the event starts finds this client.
 */
public class Rest {
    private static final String TAG = "Rest";

    private static Rest instance = null;

    private RestApi api;

    /**
     * Unlocked fast path; only while instance is null does a caller fall through to the locked
     * getSync.
     */
    public static Rest get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized Rest getSync() {
        if (instance == null) {
            instance = new Rest();

            RestApiConnectedEvent event = new RestApiConnectedEvent();
            event.setName(AuthRouter.apiUrl);
            EventManager.publishEvent(TAG, event);
        }
        return instance;
    }

    private Rest() {
        Log.i(TAG, "Rest() - starting...");

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The auth interceptor is added only when Config.securityEnabled is set; otherwise
        // requests go out as built.
        if (Config.securityEnabled) {
            client.addInterceptor(new AuthNetworkInterceptor());
        }
        // Gson parses the JSON bodies into the DTOs, and the RxJava adapter lets RestApi return
        // Observable besides Call.
        api = new Retrofit.Builder()
            .baseUrl(AuthRouter.apiUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(client.build())
            .build()
            .create(RestApi.class);
    }

    public RestApi api() {
        return api;
    }
}
