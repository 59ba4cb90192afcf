/*
 * Drives the login screen against the local token server. Valid credentials, sent by the button or
 * by the keyboard's send action, log in and open the main screen. A wrong password shows a long
 * toast with the error code, an empty password sends no request, and a broken call chain makes the
 * screen finish on resume. The server's authorizations list grows with each request it receives.
 */
package com.evtanor.paperlessfactory.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private TokenServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TokenServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both input fields without submitting them.
     */
    private void type(String userId, String password) {
        ((EditText) login.findViewById(R.id.etUserId)).setText(userId);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
    }

    /**
     * Started activities are read from the application's shadow, which assertLoggedInAs polls.
     */
    private ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private void assertLoggedInAs(String userId) {
        // Login completes asynchronously, so the test idles until some activity has been started
        // and then takes that intent.
        TestSupport.idleUntil(() -> app().peekNextStartedActivity() != null);
        Intent started = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Besides opening the main screen, a successful login records the session: the user counts
        // as logged in, and the user id and an e-mail address are stored in Prefs.
        assertTrue(SecurityManager.get().isUserLoggedIn());
        assertEquals(userId, Prefs.get().string("userId"));
        assertEquals("anna.berg@example.com", Prefs.get().string("userEmail"));
    }

    @Test
    public void theLoginButtonLogsIn() {
        type("A100200", "factory1");
        login.findViewById(R.id.loginButton).performClick();
        assertLoggedInAs("A100200");
    }

    @Test
    public void theKeyboardsSendActionLogsIn() {
        type("A100200", "factory1");
        ((EditText) login.findViewById(R.id.etPassword)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertLoggedInAs("A100200");
    }

    @Test
    public void aWrongPasswordShowsTheErrorCode() {
        type("A100200", "wrong");
        login.findViewById(R.id.loginButton).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The server's 401 appears in the toast text.
        assertEquals("Authentication failure. Error code: 401", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // After the failure, no activity is started and no session is stored.
        assertNull(app().getNextStartedActivity());
        assertFalse(SecurityManager.get().isUserLoggedIn());
    }

    @Test
    public void aBrokenCallChainClosesTheLoginOnResume() {
        // With the call chain broken, a newly built login screen finishes itself during setup;
        // after gluing the chain again, a new screen stays open.
        App.get().breakCallChain();
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        App.get().glueCallChain();
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void anEmptyPasswordSendsNothing() throws Exception {
        // Counts the requests received before the click, so any request caused by the click would
        // raise the count.
        int received = server.authorizations.size();
        type("A100200", "");
        login.findViewById(R.id.loginButton).performClick();
        // The sleep gives a request time to reach the server, and the idle runs any posted
        // callbacks, before the counts are compared.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(received, server.authorizations.size());
        assertNull(app().getNextStartedActivity());
    }
}
