/*
 * Stand-in for Realm's RealmQuery (Realm's native library cannot load on the JVM): equality on a
 * field of the model class, read by reflection.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                fields.add(field);
                values.add(value);
                return this;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getSimpleName());
    }

    /**
     * Gives a snapshot copy of the matches at call time, unlike Realm, whose findAll results are
     * live and update as the stored objects change.
     */
    public RealmResults<E> findAll() {
        final RealmResults<E> results = new RealmResults<>(realm);
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                results.add(object);
            }
        }
        return results;
    }

    public E findFirst() {
        final RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matches(E object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                final Object value = fields.get(i).get(object);
                if (value == null ? values.get(i) != null : !value.equals(values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
