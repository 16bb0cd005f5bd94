// Stand-in for protobuf-nano's input buffer: hands on to CodedInputByteBufferNano. Malformed
// input surfaces as an unchecked UncheckedIOException, since its callers declare no IOException.
package com.google.android.gms.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class abk {
    final CodedInputByteBufferNano in;

    private abk(CodedInputByteBufferNano in) {
        this.in = in;
    }

    public static abk a(byte[] data) {
        return new abk(CodedInputByteBufferNano.newInstance(data));
    }

    /** The next tag, or 0 at the end of the data. */
    public int a() {
        try {
            return in.readTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long f() {
        try {
            return in.readInt64();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
