// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served: with() logs the kits it
// is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "Initialized with " + kits.length + " kit(s)");
        return new Fabric();
    }
}
