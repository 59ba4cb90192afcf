/*
 * Returns the platform ANDROID_ID secure setting, read through the application context's content
 * resolver, as a per-device identifier string.
 */
package com.evtanor.paperlessfactory.utils;

import android.provider.Settings;

import com.evtanor.paperlessfactory.App;

public class Device {

    public static String id() {
        return Settings.Secure.getString(App.get().context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
