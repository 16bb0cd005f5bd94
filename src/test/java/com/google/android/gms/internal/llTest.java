/*
 * Round-trips protobuf nano encodings through ll with MessageNano.mergeFrom and toByteArray. The
 * first test feeds five int64 fields numbered 1 to 5, preceded by an unknown field 7. It expects
 * a, b and c to hold the values of fields 3, 4 and 5, and expects the rewrite to carry the five
 * known fields in order followed by the unknown one. The second test checks that only set fields
 * are encoded and read back.
 */
package com.google.android.gms.internal;

import static com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.util.Arrays;

public class llTest {
    @Test
    public void readsItsFiveFieldsKeepsAnUnknownOneAndWritesThemBack() throws Exception {
        // Buffers are sized exactly with computeInt64Size; the negative -44 takes ten value bytes
        // as a varint.
        byte[] known = new byte[computeInt64Size(1, 11) + computeInt64Size(2, 22) + computeInt64Size(3, 33) + computeInt64Size(4, -44) + computeInt64Size(5, 1L << 40)];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(known);
        out.writeInt64(1, 11);
        out.writeInt64(2, 22);
        out.writeInt64(3, 33);
        out.writeInt64(4, -44);
        out.writeInt64(5, 1L << 40);
        byte[] unknown = new byte[computeInt64Size(7, 77)];
        CodedOutputByteBufferNano.newInstance(unknown).writeInt64(7, 77);
        byte[] input = new byte[unknown.length + known.length];
        System.arraycopy(unknown, 0, input, 0, unknown.length);
        System.arraycopy(known, 0, input, unknown.length, known.length);

        ll message = MessageNano.mergeFrom(new ll(), input);
        assertEquals(Long.valueOf(33), message.a);
        assertEquals(Long.valueOf(-44), message.b);
        assertEquals(Long.valueOf(1L << 40), message.c);
        // The expected bytes put the unknown field 7 after the five known fields, although it came
        // first in the input.
        byte[] expected = Arrays.copyOf(known, known.length + unknown.length);
        System.arraycopy(unknown, 0, expected, known.length, unknown.length);
        assertArrayEquals(expected, MessageNano.toByteArray(message));
    }

    @Test
    public void anUnsetFieldIsNeitherCountedNorWritten() throws Exception {
        ll message = new ll();
        message.b = 5L;
        // 32 is the key of field 4 with varint wire type (4 << 3 | 0), followed by the value 5, so
        // b is written as field 4.
        assertArrayEquals(new byte[]{32, 5}, MessageNano.toByteArray(message));
        ll read = MessageNano.mergeFrom(new ll(), MessageNano.toByteArray(message));
        assertNull(read.a);
        assertNull(read.c);
        assertEquals(Long.valueOf(5), read.b);
        assertEquals(0, new ll().getSerializedSize());
        assertEquals(0, MessageNano.toByteArray(new ll()).length);
    }
}
