package io.velsavio.capture.sdk.log;

/**
 * Interface for a class that wraps up access to logcat functions. This interface can be
 * implemented to wrap logcat or disable it.
 */
public interface Logger {

	/**
	 * @see android.util.Log#e(String, String, Throwable)
	 */
	int errorWithCause(String tag, String message, Throwable cause);

	/**
	 * @see android.util.Log#e(String, String)
	 */
	int error(String tag, String message);

	/**
	 * @see android.util.Log#w(String, String)
	 */
	int warn(String tag, String message);
}
