/*
 * Routes app start to one of two screens. It asks the security manager whether a user is logged
 * in, then starts the login activity if not and the main activity otherwise.
 */
package com.evtanor.paperlessfactory.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;
import com.evtanor.paperlessfactory.ui.main.MainActivity;

public class LaunchActivity extends Activity {

    private static final String TAG = "LaunchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Open the main screen if the user is logged in, the login screen otherwise
         */

        Class<?> activity;
        if (!SecurityManager.get().isUserLoggedIn()) {
            activity = LoginActivity.class;
        } else {
            activity = MainActivity.class;
        }
        // The target is chosen once per creation and started with an explicit intent to that
        // class.
        startActivity(new Intent(this, activity));
    }
}
