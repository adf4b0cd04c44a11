package io.velsavio.capture.sdk.feature.uploader;

import android.app.Activity;

import io.velsavio.capture.sdk.service.transfer.TransferBase;

/**
 * Controls the upload service and relays transfer events to subscribers. Implementations decide
 * whether resume() falls back to starting, and report that through its return value.
 */
public interface UploadServiceController {

    /**
     * @return {@code true} if the service is running otherwise returns {@code false}
     */
    boolean isRunning();

    /**
     * Binds the user's Activity to the service
     */
    boolean bind(Activity activity);

    /**
     * Resumes an existing upload
     */
    boolean resume();

    /**
     * Pauses the upload process
     */
    void start();

    /**
     * Clear the current service log and all its files
     */
    void stop();

    /**
     * Nudges the service when work is pending, otherwise stops it unless Wi-Fi is connected.
     */
    void updateServiceState(boolean pendingWorks);

    /**
     * Add the subscriber to the reporter
     */
    void addListener(TransferBase subscriber);

    /**
     * Removes the subscriber from the reporter
     */
    void removeListener(TransferBase subscriber);

    /**
     * Unbinds the user's Activity from the service
     */
    void unbind(Activity activity);
}
