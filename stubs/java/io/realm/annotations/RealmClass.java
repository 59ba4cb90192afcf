/*
 * Stand-in for Realm's @RealmClass (Realm's native library cannot load on the JVM): marks a model
 * class; the in-memory stand-in needs nothing more of it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
