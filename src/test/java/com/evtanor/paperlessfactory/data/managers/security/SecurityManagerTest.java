/*
 * Exercises login and token refresh against the local token server, which records the
 * Authorization header of each request in its authorizations list. authenticate reports through a
 * callback, so the test idles until onSuccess sets a flag. refreshToken is then called directly
 * and returns the new token.
 */
package com.evtanor.paperlessfactory.data.managers.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.local.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {

    @Test
    public void refreshStoresTheNewTokenWhichTheNextRequestCarries() throws Exception {
        TestSupport.reset();
        TokenServer server = TokenServer.start();
        final AtomicBoolean done = new AtomicBoolean();
        SecurityManager.get().authenticate("B300400", "factory2", new SecurityCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFail(String errorMsg) {
                // Turns a rejected login into a test failure that carries the server's message.
                throw new AssertionError(errorMsg);
            }
        });
        TestSupport.idleUntil(done::get);
        String first = SecurityManager.get().accessToken();
        assertNotNull(first);

        String refreshed = SecurityManager.get().refreshToken();
        assertNotEquals(first, refreshed);
        assertEquals(refreshed, Prefs.get().string("access_token"));
        // The refresh request itself carries the old access token, so the last header the server
        // saw is Bearer followed by the first token.
        assertEquals("Bearer " + first, server.authorizations.get(server.authorizations.size() - 1));

        SecurityManager.get().refreshToken();
        // A second refresh sends the token stored by the first, so each refresh uses the most
        // recent token.
        assertEquals("Bearer " + refreshed, server.authorizations.get(server.authorizations.size() - 1));
    }

    @Test
    public void refreshWithoutARefreshTokenGivesNull() {
        TestSupport.reset();
        // Without a prior login there is no refresh token, and refreshToken answers null.
        assertNull(SecurityManager.get().refreshToken());
    }
}
