// Stand-in for Realm's base class of stored objects; deleting removes the object from the
// in-memory store.
package io.realm;

public abstract class p {
    /** Removes the object from the store; null or an object never stored is left alone. */
    public static void a(p object) {
        if (object != null) {
            i.remove(object);
        }
    }
}
