package io.velsavio.capture.sdk.util.build;

/**
 * Build details handed to a Registration.Builder. It declares no members; the registration takes
 * the platform, model and OS version from the device itself.
 */
public interface BuildInfo {
}
