// Stand-in for protobuf-nano's out-of-space error: writing went past the end of the output
// buffer.
package com.google.android.gms.internal;

import java.io.IOException;

public class abm extends IOException {
    private static final long serialVersionUID = 1L;

    public abm(String message, Throwable cause) {
        super(message, cause);
    }
}
