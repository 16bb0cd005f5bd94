/*
 * A protobuf nano message with five optional int64 fields, numbered 1 to 5 and held in d, e, a, b
 * and c; null means the field is absent. computeSerializedSize, writeTo and mergeFrom all follow
 * the same field numbering, so a field added to one must be added to the other two. mergeFrom
 * overwrites only the fields whose tags appear in the input and leaves the rest as they were.
 */
package com.google.android.gms.internal;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class ll extends ExtendableMessageNano<ll> {
    public Long c;
    public Long b;
    private Long d = null;
    private Long e = null;
    public Long a = null;

    public ll() {
        this.c = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    protected final int computeSerializedSize() {
        // Each present field adds its encoded size on top of super.computeSerializedSize().
        int size = super.computeSerializedSize();
        if (this.d != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.d.longValue());
        }
        if (this.e != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.e.longValue());
        }
        if (this.a != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.a.longValue());
        }
        if (this.b != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.b.longValue());
        }
        // For example, with only c set to 1, the field adds 2 bytes: 1 for tag 40 and 1 for the
        // varint value. A negative value takes 10 bytes for the value alone.
        return this.c != null ? size + CodedOutputByteBufferNano.computeInt64Size(5, this.c.longValue()) : size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of input, and then the message is returned.
                case 0:
                    break;
                // Each tag is the field number times 8 plus wire type 0 (varint), so 8 is field 1
                // and 40 is field 5.
                case 8:
                    this.d = Long.valueOf(input.readInt64());
                    continue;
                case 16:
                    this.e = Long.valueOf(input.readInt64());
                    continue;
                case 24:
                    this.a = Long.valueOf(input.readInt64());
                    continue;
                case 32:
                    this.b = Long.valueOf(input.readInt64());
                    continue;
                case 40:
                    this.c = Long.valueOf(input.readInt64());
                    continue;
                default:
                    // Unknown tags go to storeUnknownField. When that returns false, reading stops
                    // and this is returned.
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Fields are written in field-number order, and super.writeTo(output) always comes last.
        if (this.d != null) {
            output.writeInt64(1, this.d.longValue());
        }
        if (this.e != null) {
            output.writeInt64(2, this.e.longValue());
        }
        if (this.a != null) {
            output.writeInt64(3, this.a.longValue());
        }
        if (this.b != null) {
            output.writeInt64(4, this.b.longValue());
        }
        if (this.c != null) {
            output.writeInt64(5, this.c.longValue());
        }
        super.writeTo(output);
    }
}
