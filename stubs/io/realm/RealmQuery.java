// Stand-in for Realm's query (callers never name its type): string filters on fields read by
// name with reflection, evaluated against the shared in-memory store when results are asked for.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RealmQuery<E> {
    interface Filter {
        boolean keep(Object object);
    }

    private final Class<E> clazz;
    private final List<Filter> filters = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /** Keeps the objects whose String field contains value. */
    public RealmQuery<E> contains(final String field, final String value) {
        final Field f = stringField(field);
        filters.add(object -> {
            String s = (String) read(f, object);
            return s != null && value != null && s.contains(value);
        });
        return this;
    }

    /** Keeps the objects whose String field equals value (SENSITIVE: exactly, case included). */
    public RealmQuery<E> equalTo(final String field, final String value, Case casing) {
        final Field f = stringField(field);
        filters.add(object -> {
            String s = (String) read(f, object);
            return s == null ? value == null : s.equals(value);
        });
        return this;
    }

    /** The first match in store order, or null. */
    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    /** All matches sorted by the field, ascending (the only order there is), nulls first. */
    public List<E> findAllSorted(String field, Sort order) {
        final Field f = field(field);
        List<E> found = run();
        Collections.sort(found, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E x, E y) {
                Object vx = read(f, x);
                Object vy = read(f, y);
                if (vx == null || vy == null) {
                    return vx == null ? (vy == null ? 0 : -1) : 1;
                }
                return ((Comparable) vx).compareTo(vy);
            }
        });
        return found;
    }

    private List<E> run() {
        return Realm.find(clazz, object -> {
            for (Filter filter : filters) {
                if (!filter.keep(object)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The named field, declared on the class or a superclass, made readable. */
    private Field field(String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + clazz.getName());
    }

    private Field stringField(String name) {
        Field f = field(name);
        if (f.getType() != String.class) {
            throw new IllegalArgumentException("field " + name + " is not a String");
        }
        return f;
    }

    private static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
