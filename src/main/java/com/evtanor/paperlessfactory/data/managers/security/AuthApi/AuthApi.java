/*
 * Declares two form-encoded POST calls to a token endpoint, one trading a username and password
 * and one trading a refresh token for an AuthResponse, plus a factory that builds the Retrofit
 * client for them. The factory plugs in Gson to parse each response body and an OkHttp client
 * whose interceptor may add a bearer header before each request goes out.
 */
package com.evtanor.paperlessfactory.data.managers.security.AuthApi;

import com.evtanor.paperlessfactory.data.managers.security.Interceptor.AuthNetworkInterceptor;
import com.evtanor.paperlessfactory.data.remote.dto.auth.AuthResponse;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both calls use an absolute URL, which overrides the base URL.
 */
public interface AuthApi {

    /**
     * Sends the user's credentials as form fields; the grant type and scope come from the caller
     * and are not fixed here.
     */
    @FormUrlEncoded
    @POST("https://sso-qa.example/as/token.oauth2")
    Call<AuthResponse> authPingFederate(
            @Field("client_id") String clientId,
            @Field("grant_type") String grantType,
            @Field("scope") String scope,
            @Field("validator_id") String validatorId,
            @Field("username") String userName,
            @Field("password") String password
    );

    /**
     * Posts to the same endpoint with the same client fields as the login call, but sends a
     * refresh token instead of a username and password.
     */
    @FormUrlEncoded
    @POST("https://sso-qa.example/as/token.oauth2")
    Call<AuthResponse> refreshPingFederate(
            @Field("client_id") String clientId,
            @Field("grant_type") String grantType,
            @Field("scope") String scope,
            @Field("validator_id") String validatorId,
            @Field("refresh_token") String refreshToken
    );

    class Creator {

        /**
         * Each call builds a new Retrofit instance and OkHttp client. Retrofit's builder needs a
         * base URL even though both endpoints here are absolute.
         */
        public static AuthApi newAuthApi() {
            Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://sso-qa.example/as/")
                .addConverterFactory(GsonConverterFactory.create()).client(buildHttpClientForAuth());

            Retrofit restAdapter = builder.build();
            return restAdapter.create(AuthApi.class);
        }

        private static OkHttpClient buildHttpClientForAuth() {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            // With this interceptor, a token call made while a token is already held carries that
            // token as a bearer header.
            okHttpClientBuilder.addInterceptor(new AuthNetworkInterceptor());
            return okHttpClientBuilder.build();
        }
    }
}
