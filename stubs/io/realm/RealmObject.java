// Stand-in for Realm's base class of stored objects; deleting removes the object from the
// in-memory store.
package io.realm;

public abstract class RealmObject {
    /** Removes the object from the store; null or an object never stored is left alone. */
    public static void deleteFromRealm(RealmObject object) {
        if (object != null) {
            Realm.remove(object);
        }
    }
}
