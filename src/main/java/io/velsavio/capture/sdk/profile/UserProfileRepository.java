package io.velsavio.capture.sdk.profile;

import io.reactivex.h_2;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;

public interface UserProfileRepository extends ConnectivityProvider {

    /**
     * Profile of userId within projectId, wrapped in a UserProfileHolder.
     */
    h_2<UserProfileHolder> fetchUserProfile(String userId, String projectId);
}
