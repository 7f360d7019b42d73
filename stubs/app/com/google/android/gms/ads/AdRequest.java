package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob request, which is not served here: it carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
