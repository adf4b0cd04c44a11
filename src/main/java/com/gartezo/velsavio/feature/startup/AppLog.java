package com.gartezo.velsavio.feature.startup;

import android.util.Log;

/**
 * Error log of the startup screen.
 */
final class AppLog {

    private AppLog() {
    }

    static int error(String tag, String message) {
        return Log.e(tag, message);
    }
}
