// Stand-in for Realm's list of objects held by a stored object: a plain in-memory list.
package io.realm;

import java.util.ArrayList;

public class m<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public void a(E element) {
        add(element);
    }

    public E b(int index) {
        return get(index);
    }
}
