/*
 * Fetches a user profile from the API and turns each response into a UserProfileHolder. The
 * constructor passes the client to ApiBaseInteractor and also keeps its own non-null reference.
 */
package io.velsavio.capture.sdk.profile;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.e.f.user.UserProfileHolder;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class UserProfileRepositoryImpl extends ApiBaseInteractor implements UserProfileRepository {

    private final VelsavioApiClient apiClient2;

    public UserProfileRepositoryImpl(VelsavioApiClient apiClient) {
        super(apiClient);
        this.apiClient2 = CaptureUtils.requireNonNull(apiClient);
    }

    @Override
    public Observable<UserProfileHolder> fetchUserProfile(String userId, String projectId) {
        // Each UserProfile emitted by the API call goes through the shared mapper, which yields
        // exactly one holder for it; errors from the call pass downstream unchanged.
        return VelsavioApiClient.getUserProfile(userId, projectId)
                .flatMap(UserProfileMapper.getInstance());
    }
}
