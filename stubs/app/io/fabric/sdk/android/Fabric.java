package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash reporting service, which is not served here: it starts nothing.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
