/*
 * Checks under Robolectric that an instance of b built on the test application returns from
 * getAdUnitId the same id passed to setAdUnitId.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class bTest {
    @Test
    public void aNewAdViewTakesItsAdUnit() {
        b adView = new b(RuntimeEnvironment.getApplication());
        adView.setAdUnitId("unit");
        assertEquals("unit", adView.getAdUnitId());
    }
}
