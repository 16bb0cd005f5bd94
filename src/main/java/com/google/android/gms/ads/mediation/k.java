/*
 * Declares one method, getVideoController, which returns an aik.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.aik;

public interface k {
    aik getVideoController();
}
