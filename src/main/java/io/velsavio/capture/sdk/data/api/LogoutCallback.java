/*
 * Handles the asynchronous result of a logout request. A network failure is only logged under the
 * client's tag, and any response is closed without being read, whatever its status code, so the
 * caller gets no result back.
 */
package io.velsavio.capture.sdk.data.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class LogoutCallback implements Callback {
    final VelsavioApiClient client;

    public LogoutCallback(VelsavioApiClient mClient) {
        client = mClient;
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        Log.e(VelsavioApiClient.TAG, "logout failed", exception);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // only the response needs releasing once the logout returned
        response.close();
    }
}
