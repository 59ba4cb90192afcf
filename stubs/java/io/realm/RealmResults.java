/*
 * Stand-in for Realm's RealmResults (Realm's native library cannot load on the JVM): the objects a
 * query found, as a list that can delete them from the store.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        realm.delete(this);
        final boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
