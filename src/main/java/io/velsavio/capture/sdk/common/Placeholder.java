/*
 * Empty final class that implements BuildInfo and adds no members.
 */
package io.velsavio.capture.sdk.common;

import io.velsavio.capture.sdk.util.build.BuildInfo;

public final class Placeholder implements BuildInfo {
}
