/*
 * Stand-in for Realm's RealmObject (Realm's native library cannot load on the JVM): the base of
 * the model classes that the in-memory Realm keeps.
 */
package io.realm;

public abstract class RealmObject {
}
