package io.velsavio.capture.sdk.base;

/**
 * Base SDK class.
 */
public abstract class SdkBase {}
