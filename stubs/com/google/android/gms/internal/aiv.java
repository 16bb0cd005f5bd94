// Stand-in for the ad SDK's ad view controller: it only holds the listener, size and ad unit
// id that the ad view hands it.
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class aiv {
    public AdListener e;
    private AdSize adSize;
    private String adUnitId;

    public void a(AdListener adListener) {
        this.e = adListener;
    }

    public void a(AdSize adSize) {
        this.adSize = adSize;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize a() {
        return adSize;
    }

    public String b() {
        return adUnitId;
    }
}
