package io.velsavio.capture.sdk.profile;

import io.reactivex.c.f;
import io.reactivex.h_2;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;

/**
 * Stateless, so a single shared instance serves every call.
 */
final class UserProfileMapper implements f<UserProfile, h_2<UserProfileHolder>> {
    private static final UserProfileMapper INSTANCE = new UserProfileMapper();

    private UserProfileMapper() {
    }

    public static f<UserProfile, h_2<UserProfileHolder>> getInstance() {
        return INSTANCE;
    }

    @Override
    public h_2<UserProfileHolder> a(UserProfile userProfile) {
        // Creates a new holder for every profile, and no profile is reused or cached.
        return h_2.b(new UserProfileHolder(userProfile));
    }
}
