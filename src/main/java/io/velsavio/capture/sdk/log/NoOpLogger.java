/*
 * Logger that discards every message; each method returns 0 without writing anything, so it can
 * replace a real logger to turn logging off.
 */
package io.velsavio.capture.sdk.log;

/**
 * No-operation implementation of {@link Logger}.
 */
public final class NoOpLogger implements Logger {

	@Override
	public int errorWithCause(String tag, String message, Throwable cause) {
		return 0;
	}

	@Override
	public int error(String tag, String message) {
		return 0;
	}

	@Override
	public int warn(String tag, String message) {
		return 0;
	}
}
