/*
 * Contract for loading one user's profile within a project as a stream of UserProfileHolder, on
 * top of ConnectivityProvider.
 */
package io.velsavio.capture.sdk.profile;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;

public interface UserProfileRepository extends ConnectivityProvider {

    Observable<UserProfileHolder> fetchUserProfile(String userId, String projectId);
}
