/*
 * Transfer callback that ties an upload status to an integer key.
 */
package io.velsavio.capture.sdk.service.transfer;

import io.velsavio.capture.sdk.service.VelsavioService;

public interface ResultObserver extends TransferBase {

    void registerObserver(int key, VelsavioService.UploadStatus status);

}
