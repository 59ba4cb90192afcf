/*
 * Stand-in for Realm's generated-proxy interface (Realm's native library cannot load on the JVM).
 * The in-memory stand-in makes no proxies, so no model object implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
