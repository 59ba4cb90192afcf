/*
 * Stand-in for Realm (io.realm:realm-android-library is served, but its native library needs
 * Android's libc, liblog and libandroid and cannot load on the JVM). A small in-memory store with
 * only the members the app calls: objects are kept per configuration name and stay live (the
 * stored object is the one handed back), and a transaction holds a lock, so the sync's background
 * thread and the main thread can share it.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, List<RealmObject>> stores = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static RealmConfiguration defaultConfiguration;

    private final List<RealmObject> store;

    private Realm(List<RealmObject> store) {
        this.store = store;
    }

    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        List<RealmObject> store = stores.get(defaultConfiguration.getName());
        if (store == null) {
            store = new ArrayList<>();
            stores.put(defaultConfiguration.getName(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("copyToRealm outside a transaction");
        }
        synchronized (store) {
            store.add(object);
        }
        return object;
    }

    public void close() {
    }

    /**
     * The stored objects of one class, copied out under the store's lock.
     */
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        final List<E> result = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : store) {
                if (clazz.isInstance(object)) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return result;
    }

    void delete(List<? extends RealmObject> objects) {
        synchronized (store) {
            store.removeAll(objects);
        }
    }
}
