package com.evtanor.paperlessfactory.ui;

/**
 * Container class for application constants
 */
public class Constants {

    /**
     * Preference key recording whether the app has been launched before.
     */
    public static final String PREFS_LAUNCHED_BEFORE = "launchedBefore";
}
