package io.velsavio.capture.sdk.util.common;

import io.velsavio.capture.sdk.util.build.BuildInfo;

/**
 * The BuildInfo every registration of AuthAccountManager starts from. Like BuildInfo it carries
 * nothing: the registration reads the device details itself.
 */
public class RegistrationExtras implements BuildInfo {
}
