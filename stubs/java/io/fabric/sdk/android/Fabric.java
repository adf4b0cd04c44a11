// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served: with() keeps the kits it
// is given and logs them; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        Log.i("Fabric", "Initialized with " + kits.length + " kit(s)");
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
