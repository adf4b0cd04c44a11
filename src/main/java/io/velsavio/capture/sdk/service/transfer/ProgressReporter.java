/*
 * Result observer that also receives per-file and overall progress and the current file name.
 */
package io.velsavio.capture.sdk.service.transfer;

public interface ProgressReporter extends ResultObserver {

    void reportProgress(long currentFileTransfered, long currentFileSize, float totalProgress);

    void reportFile(String fileName);
}
