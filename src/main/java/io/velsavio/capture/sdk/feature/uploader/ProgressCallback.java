package io.velsavio.capture.sdk.feature.uploader;

/**
 * Told how many bytes of a file have been sent so far while it uploads.
 */
public interface ProgressCallback {

    void onProgress(long bytesSent);
}
