/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric kit loader of Crashlytics), which no registry
 * serves. Only what the app calls. Fabric counts as initialised once with() has set up a kit;
 * the app never calls with(), so crash reporting stays off, as it would with the real library.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile boolean sInitialized;

    public static void with(Context context, Object... kits) {
        sInitialized = kits.length > 0;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
