// Stand-in for the ad SDK's ad size: a width and height in dp, converted to pixels for a
// display's density.
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {
    private final int widthDp;
    private final int heightDp;

    public d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Width in pixels. */
    public int b(Context context) {
        return toPixels(context, widthDp);
    }

    /** Height in pixels. */
    public int a(Context context) {
        return toPixels(context, heightDp);
    }

    private static int toPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
