package com.google.android.gms.internal;

/**
 * Five optional Long fields with field numbers 1 to 5. A null field adds no size and is not
 * written.
 */
public final class ll extends abn<ll> {
    public Long c;
    public Long b;
    private Long d = null;
    private Long e = null;
    public Long a = null;

    public ll() {
        this.c = null;
        this.S = -1;
    }

    @Override
    protected final int a() {
        // Each present field adds its encoded size on top of super.a().
        int size = super.a();
        if (this.d != null) {
            size += abl.c(1, this.d.longValue());
        }
        if (this.e != null) {
            size += abl.c(2, this.e.longValue());
        }
        if (this.a != null) {
            size += abl.c(3, this.a.longValue());
        }
        if (this.b != null) {
            size += abl.c(4, this.b.longValue());
        }
        return this.c != null ? size + abl.c(5, this.c.longValue()) : size;
    }

    @Override
    public final abt a(abk input) {
        while (true) {
            // Each tag is the field number shifted left by 3, with wire type 0. For example, field
            // 3 gives 24. Tag 0 stops reading.
            int tag = input.a();
            switch (tag) {
                case 0:
                    break;
                case 8:
                    this.d = Long.valueOf(input.f());
                    continue;
                case 16:
                    this.e = Long.valueOf(input.f());
                    continue;
                case 24:
                    this.a = Long.valueOf(input.f());
                    continue;
                case 32:
                    this.b = Long.valueOf(input.f());
                    continue;
                case 40:
                    this.c = Long.valueOf(input.f());
                    continue;
                default:
                    // Unknown tags go to super.a. When that returns false, reading stops and this
                    // is returned.
                    if (!super.a(input, tag)) {
                        break;
                    }
                    continue;
            }
            return this;
        }
    }

    @Override
    public final void a(abl output) throws abm {
        // Fields are written in field-number order, and super.a(output) always comes last.
        if (this.d != null) {
            output.b(1, this.d.longValue());
        }
        if (this.e != null) {
            output.b(2, this.e.longValue());
        }
        if (this.a != null) {
            output.b(3, this.a.longValue());
        }
        if (this.b != null) {
            output.b(4, this.b.longValue());
        }
        if (this.c != null) {
            output.b(5, this.c.longValue());
        }
        super.a(output);
    }
}
