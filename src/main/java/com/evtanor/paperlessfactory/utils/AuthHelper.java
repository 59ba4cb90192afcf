/*
 * Ends the session through the security manager, then opens the login screen and finishes the
 * calling activity, so the user cannot go back to it.
 */
package com.evtanor.paperlessfactory.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;

public class AuthHelper {

    public static void logout(@NonNull Activity activity) {

        SecurityManager.get().logout();

        Intent loginIntent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP drops any activities above an existing login instance, and NEW_TASK lets the
        // start work from any activity context.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(loginIntent);
        activity.finish();
    }
}
