// Stand-in for protobuf-nano's extendable message base: unknown fields are skipped on reading,
// so none are kept, counted or written back.
package com.google.android.gms.internal;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class abn<M extends abn<M>> extends abt {
    /** Cached serialized size; -1 when not computed. */
    protected int S;

    /** Serialized size of the unknown fields kept: none are kept, so 0. */
    protected int a() {
        return 0;
    }

    /**
     * Skips the unknown field whose tag was just read. False when reading should stop: tag 0 or
     * an end-group tag.
     */
    protected final boolean a(abk input, int tag) {
        if (tag == 0) {
            return false;
        }
        try {
            return input.in.skipField(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the unknown fields kept: none. */
    public void a(abl output) throws abm {
    }
}
