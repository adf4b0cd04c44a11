/*
 * Receives the result of the Graph "me" request. It forwards the profile, with the access token
 * captured at creation, to the fragment's onFacebookUserLoaded. The GraphResponse is ignored, so
 * the fragment sees a failed request only through the profile argument.
 */
package io.velsavio.capture.sdk.feature.authentication.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    private final AccessToken accessToken;
    private final BaseAuthenticationFragment presenter;

    private FacebookProfileCallback(BaseAuthenticationFragment presenter, AccessToken accessToken) {
        this.presenter = presenter;
        this.accessToken = accessToken;
    }

    public static GraphRequest.GraphJSONObjectCallback create(BaseAuthenticationFragment presenter, AccessToken accessToken) {
        return new FacebookProfileCallback(presenter, accessToken);
    }

    @Override
    public final void onCompleted(final JSONObject user, final GraphResponse response) {
        presenter.onFacebookUserLoaded(accessToken, user);
    }
}
