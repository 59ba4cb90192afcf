/*
 * Lazily created singleton that sets Realm up once. The constructor initialises Realm with the
 * application context from App.get(), so App.onCreate must already have run. It then sets the
 * default configuration to a file named seed.realm, which realm() and close() rely on.
 */
package com.evtanor.paperlessfactory.data.local;

import android.util.Log;

import com.evtanor.paperlessfactory.App;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class Db {
    private static String TAG = Db.class.getSimpleName();
    private static Db instance;

    public static Db get() {
        if (instance == null)
            instance = getSync();

        return instance;
    }

    /**
     * The synchronized re-check makes concurrent first callers create only one Db, so Realm is
     * configured once.
     */
    private static synchronized Db getSync() {
        if (instance == null)
            instance = new Db();

        return instance;
    }

    private Db() {
        Log.i(TAG, "Db() - starting...");
        init();
    }

    private void init() {
        Log.i(TAG, "init()");

        Realm.init(App.get().context);

        RealmConfiguration config = new RealmConfiguration.Builder()
            .name("seed.realm")
            .build();
        Realm.setDefaultConfiguration(config);
    }

    public Realm realm() {
        return Realm.getDefaultInstance();
    }

    public void close() {
        Realm.getDefaultInstance().close();
    }
}
