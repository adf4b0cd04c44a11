/*
 * Declares the copy-control callbacks of the transfer layer: starting or cancelling a copy
 * identified by an integer key, and adding or removing copy requests.
 */
package io.velsavio.capture.sdk.service.transfer;

import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.file.FileCopyTask;
import io.velsavio.capture.sdk.service.VelsavioService;

public interface FileCopyController extends TransferBase {

    void cancelCopy(int key);

    void startCopy(int key, VelsavioService.QueueState queueState, FileCopyTask task);

    void enqueueCopy(FileCopyRequest request);

    void removeCopy(FileCopyRequest request);

}
