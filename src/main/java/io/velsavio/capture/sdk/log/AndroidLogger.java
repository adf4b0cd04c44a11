package io.velsavio.capture.sdk.log;

import android.util.Log;

/**
 * {@link Logger} implementation that forwards to {@link Log}. Errors with a cause are also
 * reported before being logged.
 */
public final class AndroidLogger implements Logger {

	/**
	 * Unlike error and warn, this method also passes the throwable on before writing it to logcat.
	 */
	@Override
	public int errorWithCause(String tag, String message, Throwable cause) {
        com.crashlytics.android.Crashlytics.logException(cause);
		return Log.e(tag, message, cause);
	}

	@Override
	public int error(String tag, String message) {
		return Log.e(tag, message);
	}

	@Override
	public int warn(String tag, String message) {
		return Log.w(tag, message);
	}
}
