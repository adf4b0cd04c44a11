package io.velsavio.capture.sdk.common;

/**
 * Has no members and holds no state or behaviour.
 */
public final class Placeholder {
}
