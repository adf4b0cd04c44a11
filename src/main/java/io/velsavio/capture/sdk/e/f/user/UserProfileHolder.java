/*
 * Wraps a UserProfile in a ResultBase subtype; the public profile field can be reassigned after
 * construction.
 */
package io.velsavio.capture.sdk.e.f.user;

import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.result.ResultBase;

public final class UserProfileHolder extends ResultBase {
    public UserProfile profile;

    public UserProfileHolder(UserProfile profile) {
        this.profile = profile;
    }
}
