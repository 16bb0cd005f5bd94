// Stand-in for protobuf-nano's output buffer: hands on to CodedOutputByteBufferNano.
package com.google.android.gms.internal;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class abl {
    private final CodedOutputByteBufferNano out;

    private abl(CodedOutputByteBufferNano out) {
        this.out = out;
    }

    /** Writes into buf from its start; writing past its end throws abm. */
    public static abl a(byte[] buf) {
        return new abl(CodedOutputByteBufferNano.newInstance(buf));
    }

    /** Encoded size of an int64 field: tag plus varint value. */
    public static int c(int field, long value) {
        return CodedOutputByteBufferNano.computeInt64Size(field, value);
    }

    public void b(int field, long value) throws abm {
        try {
            out.writeInt64(field, value);
        } catch (IOException e) {
            throw new abm("no space left to write field " + field, e);
        }
    }
}
