// Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics), which is
// not served: reported exceptions and keys are written to logcat instead of being sent.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Logging is gated by the core of the most recently built instance, so before any build every
 * exception and key is logged.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private static CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        Crashlytics.core = core;
    }

    private static boolean isEnabled() {
        return core == null || !core.isDisabled();
    }

    public static void logException(Throwable throwable) {
        if (isEnabled()) {
            Log.e(TAG, "Non-fatal exception", throwable);
        }
    }

    public static void setString(String key, String value) {
        if (isEnabled()) {
            Log.i(TAG, key + " = " + value);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
