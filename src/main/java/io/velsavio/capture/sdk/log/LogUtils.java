package io.velsavio.capture.sdk.log;

import android.util.Log;

/**
 * Utility class for logging.
 */
public final class LogUtils {


    /**
     * Same behaviour as AndroidLogger.errorWithCause, for callers without a Logger instance.
     */
    public static int errorWithCause(String tag, String message, Throwable cause) {
        com.crashlytics.android.Crashlytics.logException(cause);
        return Log.e(tag, message, cause);
    }

    /**
     * Verbose detail, for callers without a Logger instance.
     */
    public static int verbose(String tag, String message) {
        return Log.v(tag, message);
    }

}
