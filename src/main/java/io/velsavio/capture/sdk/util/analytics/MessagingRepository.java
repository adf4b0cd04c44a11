/*
 * Process-wide holder of the API client and the local data source for the analytics send path.
 * SentEventDeleter reads the public dataManager field to delete uploaded rows.
 */
package io.velsavio.capture.sdk.util.analytics;

import io.velsavio.capture.sdk.base.SdkBase;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class MessagingRepository extends SdkBase {

    private static MessagingRepository instance = null;

    private final VelsavioApiClient apiClient;

    public final SqlLocalDataSource dataManager;


    private MessagingRepository(VelsavioApiClient apiClient,
                                SqlLocalDataSource dataManager) {
        this.apiClient = CaptureUtils.requireNonNull(apiClient);
        this.dataManager = CaptureUtils.requireNonNull(dataManager);
    }


    public static MessagingRepository getInstance(
            VelsavioApiClient apiClient,
            SqlLocalDataSource dataManager) {
        // Lazy singleton: only the first call's arguments are used, and later calls return that
        // instance and ignore their own arguments.
        if (instance == null) {
            instance = new MessagingRepository(apiClient, dataManager);
        }
        return instance;
    }

}
