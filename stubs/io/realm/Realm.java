// Stand-in for Realm's database handle: stored objects live in one in-memory store shared by
// the whole process, guarded by a lock because replay reads it from a background thread.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public final class Realm {
    /** Every stored object, in insertion order. Guarded by itself. */
    private static final List<RealmObject> STORE = new ArrayList<>();

    private Realm() {
    }

    /** A handle on the shared store. */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Runs the transaction at once, holding the store so no other thread sees it half done. */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /** Stores the object (once, however often it is passed) and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (STORE) {
            if (indexOf(object) < 0) {
                STORE.add(object);
            }
        }
        return object;
    }

    /** Nothing to release: the store lives as long as the process. */
    public void close() {
    }

    /** The stored objects of the class (or a subclass) that the filter keeps, in store order. */
    static <E> List<E> find(Class<E> clazz, RealmQuery.Filter filter) {
        List<E> found = new ArrayList<>();
        synchronized (STORE) {
            for (RealmObject object : STORE) {
                if (clazz.isInstance(object) && filter.keep(object)) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            int index = indexOf(object);
            if (index >= 0) {
                STORE.remove(index);
            }
        }
    }

    /** Position by identity, not equals, so distinct equal objects stay distinct. */
    private static int indexOf(RealmObject object) {
        for (int k = 0; k < STORE.size(); k++) {
            if (STORE.get(k) == object) {
                return k;
            }
        }
        return -1;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
