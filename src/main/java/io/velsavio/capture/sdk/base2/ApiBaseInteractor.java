package io.velsavio.capture.sdk.base2;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Base for interactors that need the API client. Connectivity comes from VelsavioApiClient's static
 * check, whatever the instance.
 */
public abstract class ApiBaseInteractor extends BaseLoggable implements ConnectivityProvider {
    protected final VelsavioApiClient apiClient;

    @SuppressWarnings("WeakerAccess") protected ApiBaseInteractor(final VelsavioApiClient client) {
        // A null client is rejected with a message.
        apiClient = CaptureUtils.requireNonNullWithMessage(client, "velsavioApiClient cannot be null");
    }

    @Override public final Observable<Boolean> observeConnected() {
        return VelsavioApiClient.hasInternetAccess();
    }
}
