/*
 * Checks where the launch screen routes: to login when no session is stored, and to the main
 * screen when both an access token and a user id are in Prefs. Each test builds the launch
 * activity through resume and takes the next intent it started. It then builds the target activity
 * from that intent to check its views.
 */
package com.evtanor.paperlessfactory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;
import com.evtanor.paperlessfactory.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private Intent launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Only the started intent matters here; the launch activity itself is not inspected
        // further.
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Paperless Factory", ((TextView) login.findViewById(R.id.title)).getText().toString());
        assertNotNull(login.findViewById(R.id.etUserId));
        assertNotNull(login.findViewById(R.id.etPassword));
    }

    @Test
    public void opensMainWhenATokenAndUserIdAreStored() {
        // Both keys are stored; the login test shows that with neither key present, login opens
        // instead.
        Prefs.get().put("access_token", "token");
        Prefs.get().put("userId", "user");

        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen built from the forwarded intent shows the version name, here v1.0.
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.versionName)).getText().toString());
    }
}
