package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob listener, which is not served here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
