package com.google.android.gms.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class llTest {
    private static byte[] write(ll message) throws abm {
        byte[] bytes = new byte[message.a()];
        message.a(abl.a(bytes));
        return bytes;
    }

    @Test
    public void readsItsFiveFieldsSkipsAnUnknownOneAndWritesThemBack() throws Exception {
        byte[] known = new byte[abl.c(1, 11) + abl.c(2, 22) + abl.c(3, 33) + abl.c(4, -44) + abl.c(5, 1L << 40)];
        abl out = abl.a(known);
        out.b(1, 11);
        out.b(2, 22);
        out.b(3, 33);
        out.b(4, -44);
        out.b(5, 1L << 40);
        byte[] input = new byte[abl.c(7, 77) + known.length];
        abl withUnknown = abl.a(input);
        withUnknown.b(7, 77);
        System.arraycopy(known, 0, input, abl.c(7, 77), known.length);

        ll message = abt.a(new ll(), input);
        assertEquals(Long.valueOf(33), message.a);
        assertEquals(Long.valueOf(-44), message.b);
        assertEquals(Long.valueOf(1L << 40), message.c);
        assertArrayEquals(known, write(message));
    }

    @Test
    public void anUnsetFieldIsNeitherCountedNorWritten() throws Exception {
        ll message = new ll();
        message.b = 5L;
        assertArrayEquals(new byte[]{32, 5}, write(message));
        ll read = abt.a(new ll(), write(message));
        assertNull(read.a);
        assertNull(read.c);
        assertEquals(Long.valueOf(5), read.b);
        assertEquals(0, new ll().a());
        assertEquals(0, write(new ll()).length);
    }
}
