package io.velsavio.capture.sdk.service.transfer;

/**
 * Common base of the service's transfer callback interfaces.
 */
public interface TransferBase {

}
