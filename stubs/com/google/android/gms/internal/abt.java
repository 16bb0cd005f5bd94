// Stand-in for protobuf-nano's message base: a message reads its fields from an input buffer.
package com.google.android.gms.internal;

public abstract class abt {
    /** Reads fields from input until its end (or an end-group tag) and returns this message. */
    public abstract abt a(abk input);

    /** Parses data into msg and returns msg. */
    public static <T extends abt> T a(T msg, byte[] data) {
        msg.a(abk.a(data));
        return msg;
    }
}
