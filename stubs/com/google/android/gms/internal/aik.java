// Stand-in for the ad SDK's video controller type; nothing here plays video, so it has no
// members.
package com.google.android.gms.internal;

public class aik {
}
