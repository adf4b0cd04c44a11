/*
 * A stateless function that wraps each UserProfile in a one-item Observable of UserProfileHolder,
 * for use with flatMap. One shared instance is returned by getInstance.
 */
package io.velsavio.capture.sdk.profile;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.user.UserProfile;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;

final class UserProfileMapper implements Function<UserProfile, Observable<UserProfileHolder>> {
    private static final UserProfileMapper INSTANCE = new UserProfileMapper();

    private UserProfileMapper() {
    }

    public static Function<UserProfile, Observable<UserProfileHolder>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<UserProfileHolder> apply(UserProfile userProfile) {
        return Observable.just(new UserProfileHolder(userProfile));
    }
}
