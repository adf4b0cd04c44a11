/*
 * Fetches the GCM token for the app's sender id and stores it as the session token. When an auth
 * token is stored, it also registers the device with the server. The work runs on the
 * IntentService worker thread under a lock on the class tag string. The server call is posted to
 * the main looper, delayed ten seconds when no identifier is set yet, and its outcome goes to
 * tokenCallback. Last, the token is subscribed to each topic.
 */
package io.velsavio.capture.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.common.Placeholder;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VelsavioPushRegistrationService extends IntentService {

    public static final String tag = VelsavioPushRegistrationService.class.getSimpleName();
    // constants
    private static final String[] topics = { "global" };
    /**
     * Only logs the outcome; this class does not retry a failed registration.
     */
    Callback tokenCallback = new Callback() {
        @Override
        public final void onFailure(Call call, IOException e) {
            new StringBuilder("onFailure() - request failed: ").append(call.request().toString());
            LogUtils.errorWithCause(tag, ".onFailure() - failed updating the push token on the server. Push messages might be unavailable", e);
        }

        @Override
        public final void onResponse(Call call, Response response) {
            if (!response.isSuccessful()) {
                Log.e(tag, ".onFailure() - failed updating the push token on the server. Push messages might be unavailable");
            }

            // The body is closed on success and failure alike, so the connection is released.
            response.body().close();
        }
    };

    public VelsavioPushRegistrationService() {
        super("VelsavioPushRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // tag is a static field, so every instance in the process locks the same string and
            // token refreshes run one at a time.
            synchronized (tag) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(this.getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Velsavio.getInstance().setSessionToken(token);
                String authToken = Velsavio.getAuthToken();

                if (authToken != null) {
                    Registration.Builder builder = new Registration.Builder(CaptureUtils.getVersionName(this.getApplicationContext()),
                            Velsavio.getUserEmail(), new Placeholder());
                    String accountId = Velsavio.getInstance().getAccountId();
                    final Registration registration = builder
                            .name(accountId)
                            .appId(CaptureUtils.getPackageName(this.getApplicationContext()))
                            .build();
                    // The delayed call captures this token and the built registration now.
                    // Example: with no identifier set yet it waits 10000 ms; otherwise it is
                    // posted with a 0 ms delay.
                    final String fAuthToken = authToken;

                    // registration is delayed while no identifier has been set yet
                    int startDelayMillis = Velsavio.getInstance().getIdentifier() == null ? 10000 : 0;
                    // The Handler uses the main looper. The identifier is read when the
                    // Runnable runs, not when it is posted, so a delay lets it be set first.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VelsavioApiClient.updateDevicesOnServer(registration, tokenCallback, fAuthToken, Velsavio.getInstance().getIdentifier());
                        }
                    }, startDelayMillis);
                }

                // Runs whether or not an auth token exists, so topic subscription does not wait
                // for the server registration.
                this.subscribeTopics(token);
            }
        } catch (Exception e) {
            // Any failure, including the token fetch, is logged and swallowed, and every step
            // after the failing one is skipped.
            LogUtils.errorWithCause(tag, ".onHandleIntent() - Failed to complete token refresh", e);
        }
    }

    /**
     * Subscribes the token to each of the topics.
     *
     * @param token GCM token
     */
    private void subscribeTopics(String token) {
        for (String topic : topics) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);

            // Topic names get the /topics/ prefix, so "global" becomes /topics/global.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
