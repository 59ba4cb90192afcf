package com.evtanor.paperlessfactory.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        Prefs.get().put("access_token", "token");
        Prefs.get().put("userId", "A100200");
    }

    @Test
    public void theLogoutLinkClearsTheSessionAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.logoutButton).performClick();

        assertFalse(SecurityManager.get().isUserLoggedIn());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}
