/*
 * Lazily created singleton over the default SharedPreferences, obtained through App.get().context,
 * so it works only after App.onCreate has run. Reads return null or false for keys that are
 * missing.
 */
package com.evtanor.paperlessfactory.data.local;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtanor.paperlessfactory.App;

public class Prefs {
    private static Prefs instance;

    public SharedPreferences prefs;

    public static Prefs get() {
        if (instance == null)
            instance = getSync();

        return instance;
    }

    private static synchronized Prefs getSync() {
        if (instance == null)
            instance = new Prefs();

        return instance;
    }

    private Prefs() {
        init();
    }

    private void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.get().context);
    }

    public void put(String key, String withValue) {
        // commit writes synchronously on the calling thread; clear below uses apply instead, which
        // returns before the write finishes.
        prefs.edit().putString(key, withValue).commit();
    }

    public void put(String key, boolean withValue) {
        prefs.edit().putBoolean(key, withValue).commit();
    }

    public String string(String key) {
        return prefs.getString(key, null);
    }

    public boolean bool(String key) {
        return prefs.getBoolean(key, false);
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * A call with a single argument resolves to the fixed-arity remove above, so this loop does
     * not recurse; each key gets its own commit.
     */
    public void remove(String... keys) {
        for (String key : keys) {
            remove(key);
        }
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
