/*
 * Checked exception built from an OkHttp Response that turns its status code into a single boolean
 * flag. Codes 204, 401, 403, 404, 409 and 423 each set their own flag, and any other code sets
 * unexpected. For 403 the body is parsed with Gson to look for a top-level failed_attempts key.
 * The body is closed after classification, so callers must read anything else they need from it
 * before constructing the exception.
 */
package io.velsavio.capture.sdk.data.api.exception;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.velsavio.capture.sdk.log.LogUtils;

import java.io.IOException;

import okhttp3.Response;

public class ApiClientException extends Exception {
    private final static String TAG = ApiClientException.class.getCanonicalName();

    private boolean noContent;
    private boolean notFound;
    private boolean unexpected;
    private final int statusCode;

    /**
     * Status Code:  401
     */
    public boolean unauthorized;

    /**
     * Status Code:  403
     */
    public boolean forbidden;

    /**
     * Status Code:  403 && response body contains "failed_attempts".
     */
    public boolean failedAttempts;

    /**
     * Status Code:  409
     */
    public boolean conflict;

    /**
     * Status Code:  423
     */
    public boolean locked;

    /**
     * Kept in its own field and never passed to Exception, so getMessage returns null even when
     * this field is set.
     */
    public final String message;

    public ApiClientException(Response response) {
        this.statusCode = response.code();
        this.handleStatus(response, this.statusCode);
        this.message = null;
    }

    public ApiClientException(Response response, String message) {
        this.statusCode = response.code();
        this.message = message;
        this.handleStatus(response, this.statusCode);
    }

    private void handleStatus(Response response, int code) {
        switch (code) {
            case 204:
                this.noContent = true;
                break;
            case 401:
                this.unauthorized = true;
                break;
            case 403:
                this.forbidden = true;
                if (response.body() != null) {
                    try {
                        // string() consumes the whole body. For example, a 403 with body
                        // {"failed_attempts":3} sets both forbidden and failedAttempts. A body
                        // that is not JSON makes Gson throw, the error is logged, and
                        // failedAttempts stays false.
                        final String jsonString = response.body().string();
                        final JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                        // An empty body makes Gson return null, which this check turns into a
                        // plain forbidden result.
                        if (jsonObject != null && jsonObject.has("failed_attempts")) {
                            this.failedAttempts = true;
                        }
                    } catch (IOException | JsonParseException e) {
                        LogUtils.errorWithCause(TAG, "Exception caught while getting response body", e);
                    }
                }
                break;
            case 404:
                this.notFound = true;
                break;
            case 409:
                this.conflict = true;
                break;
            case 423:
                this.locked = true;
                break;
            default:
                this.unexpected = true;
                break;

        }
        // This runs for every status, releasing the response even after the 403 branch has already
        // read the body.
        if (response.body() != null) {
            response.body().close();
        }
    }
}
