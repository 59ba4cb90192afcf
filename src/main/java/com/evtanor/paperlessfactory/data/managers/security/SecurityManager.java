/*
 * Keeps the signed-in user's tokens and identity in Prefs and talks to the token server for login
 * and refresh. authenticate sends an asynchronous password grant; on a good response it stores
 * both tokens, then decodes the access token to store the user id and email, and reports through a
 * SecurityCallback. refreshToken performs a blocking refresh grant with the stored refresh token
 * and saves the result the same way. logout removes every stored key and drops the cached User,
 * and isUserLoggedIn is derived from what is stored, not from an in-memory flag.
 */
package com.evtanor.paperlessfactory.data.managers.security;

import android.util.Log;
import android.util.Pair;

import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.remote.dto.auth.AuthResponse;

import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityManager {

    private static final String TAG = "SecurityManager";

    /**
     * Keys under which Prefs holds the session; logout removes each of them.
     */
    private static final String OAUTH_PROVIDER = "oauth_provider";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String USER_ID = "userId";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_NAME = "userName";
    private static final String USER_PHOTO = "userPhoto";

    private static SecurityManager instance = null;

    public static SecurityManager get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized SecurityManager getSync() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    /**
     * Built on the first getUser() from Prefs and kept until logout, so values written to Prefs in
     * between are not reflected until it is cleared.
     */
    private User user;

    private SecurityManager() {
        Log.i(TAG, "SecurityManager() - starting...");
        init();
    }

    private void init() {
        Log.i(TAG, "init()");
    }

    /**
     * Always returns the single enum value.
     */
    public OAuthTokenProviderName providerName() {
        return  OAuthTokenProviderName.PingFederate;
    }

    /**
     * Needs both an access token and a user id in Prefs; a login whose token lacked the required
     * claims stores tokens but no id, so this stays false unless an id from an earlier login
     * remains.
     */
    public boolean isUserLoggedIn() {
        return (accessToken() != null && userId() != null);
    }

    public String accessToken() {
        return Prefs.get().string(SecurityManager.ACCESS_TOKEN);
    }

    private String userId() {
        return Prefs.get().string(SecurityManager.USER_ID);
    }

    public User getUser() {
        if (user == null) {
            user = new User(Prefs.get().string(SecurityManager.USER_ID),
                            Prefs.get().string(SecurityManager.USER_EMAIL),
                            Prefs.get().string(SecurityManager.USER_NAME),
                            Prefs.get().string(SecurityManager.USER_PHOTO));
        }
        return user;
    }

    /**
     * Null or empty credentials fail at once, on the caller's thread, before any request is sent.
     */
    public void authenticate(String username, String password, final SecurityCallback callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            Log.e(TAG, "Empty username or password");
            callback.onFail("Empty username or password");
            return;
        }
        Call<AuthResponse> call = AuthRouter.AuthRest.get().authApi().authPingFederate(Config.pingFederate_client_id,
                                                                                "password",
                                                                                       Config.pingFederate_scope,
                                                                                        Config.pingFederate_validator_id,
                                                                                        username, password);
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(TAG, "Received access token");
                    // A good HTTP response can still fail here when storing or decoding the token
                    // throws; the tokens are then already saved, but the callback gets onFail with
                    // the exception message.
                    Pair<Boolean, String> result = saveAccessTokenData(response.body());
                    if (result.first) {
                        callback.onSuccess();
                    }
                    else {
                        callback.onFail(result.second);
                    }
                }
                else {
                    // An error status reports failure but leaves stored credentials as they were,
                    // unlike onFailure below.
                    Log.e(TAG, "Authentication failure. Error code: " + response.code());
                    callback.onFail("Authentication failure. Error code: " + response.code());
                }
            }
            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                Log.e(TAG, "Authentication failure. Error: " + t.getMessage());
                // A transport failure clears all stored session data before reporting.
                logout();
                callback.onFail(t.getMessage());
            }
        });
    }

    /**
     * Blocks the calling thread for the network round trip. When refreshing fails the response is
     * null; saving it then throws inside saveRefreshTokenData, which catches it, so this returns
     * null instead of throwing.
     */
    public String refreshToken() {

        AuthResponse authResponse = refreshAuthPingFederate();
        saveRefreshTokenData(authResponse);

        return authResponse != null ? authResponse.getAccess_token() : null;
    }

    public void logout() {

        Prefs.get().remove(SecurityManager.OAUTH_PROVIDER);
        Prefs.get().remove(SecurityManager.ACCESS_TOKEN);
        Prefs.get().remove(SecurityManager.REFRESH_TOKEN);
        Prefs.get().remove(SecurityManager.USER_ID);
        Prefs.get().remove(SecurityManager.USER_EMAIL);
        Prefs.get().remove(SecurityManager.USER_NAME);
        Prefs.get().remove(SecurityManager.USER_PHOTO);

        user = null;
    }

    public enum OAuthTokenProviderName {
        PingFederate
    }

    /**
     * Tokens are written before the claims are decoded, so a token missing its claims still leaves
     * both tokens stored; any exception becomes (false, message) and success is (true, null).
     */
    private Pair<Boolean, String> saveAccessTokenData(AuthResponse authResponse) {

        Pair<Boolean, String> result;

        try {
            saveTokens(authResponse);
            saveUserDataFromToken(authResponse.getAccess_token());
            result = new Pair<>(true, null);
        }
        catch (Exception e) {
            result = new Pair<>(false, e.getLocalizedMessage());
        }

        return result;
    }

    private Pair<Boolean, String> saveRefreshTokenData(AuthResponse authResponse) {

        Pair<Boolean, String> result;

        try {
            saveTokens(authResponse);
            saveUserDataFromToken(authResponse.getAccess_token());
            result = new Pair<>(true, null);
        }
        catch (Exception e) {
            result = new Pair<>(false, e.getLocalizedMessage());
        }

        return result;
    }

    private void saveTokens(AuthResponse authResponse) {
        Prefs.get().put(SecurityManager.ACCESS_TOKEN, authResponse.getAccess_token());
        Prefs.get().put(SecurityManager.REFRESH_TOKEN, authResponse.getRefresh_token());
    }

    private void saveUserDataFromToken(String access_token) {

        // The consumer only parses: signature and all claim checks such as expiry are skipped, so
        // a well-formed token yields its claims without being verified.
        JwtConsumer jwtConsumer = new JwtConsumerBuilder()
                .setSkipAllValidators()
                .setDisableRequireSignature()
                .setSkipSignatureVerification()
                .build();
        String email;
        String userId;
        try {
            JwtClaims jwtClaims = jwtConsumer.processToClaims(access_token);
            // Both claims must be strings; if either is missing or not a string, nothing is stored
            // and the wrapped exception propagates to the save helper.
            if(jwtClaims.isClaimValueString("email") && jwtClaims.isClaimValueString("vcnid")){
                email = (String) jwtClaims.getClaimValue("email");
                userId = (String) jwtClaims.getClaimValue("vcnid");

                Prefs.get().put(SecurityManager.USER_ID, userId);
                Prefs.get().put(SecurityManager.USER_EMAIL, email);
            } else {
                throw new InvalidJwtException("No valid claims in the token");
            }
        } catch (InvalidJwtException e) {
            // Wrapping in an unchecked exception lets the save helpers' catch of Exception report
            // the failure without a throws clause here.
            throw new RuntimeException(e);
        }
    }

    private AuthResponse refreshAuthPingFederate() {

        AuthResponse authResponse = null;

        String refreshToken = Prefs.get().string(REFRESH_TOKEN);
        // No stored refresh token means no request and no logout; the caller just gets null.
        if (refreshToken == null || refreshToken.isEmpty()) {
            Log.e(TAG, "Empty refresh token. Not possible to call refresh action");
            return authResponse;
        }

        try {
            // The grant type joins to refresh_token; client id, scope and validator id come from
            // Config as in authenticate.
            Call<AuthResponse> call = AuthRouter.AuthRest.get().authApi().refreshPingFederate(Config.pingFederate_client_id,
                    "refresh_" + "token",
                    Config.pingFederate_scope,
                    Config.pingFederate_validator_id,
                    refreshToken);
            Response<AuthResponse> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                authResponse = response.body();
            } else {
                Log.e(TAG, "Empty response while refreshing token. Code: " + response.code());
                // Any refresh failure, whether an error status or an exception from execute,
                // clears the whole session, so isUserLoggedIn is false afterwards.
                logout();
            }
        }
        catch (Exception error) {
                Log.e(TAG, "Refresh token failure. Error: " + error.getMessage());
                logout();
        }

        return authResponse;
    }
}
