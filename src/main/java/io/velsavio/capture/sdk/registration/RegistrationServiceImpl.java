package io.velsavio.capture.sdk.registration;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class RegistrationServiceImpl extends ApiBaseInteractor implements RegistrationService {

  /**
   * The same client passed to the superclass. It is checked for null here, and that check throws
   * if it is missing.
   */
  private final VelsavioApiClient apiClient3;

  public RegistrationServiceImpl(VelsavioApiClient apiClient2) {
    super(apiClient2);
    apiClient3 = CaptureUtils.requireNonNull(apiClient2);
  }


  @Override
  public final Observable<User> register(Registration request, String url, String password) {
    // Calls the static method on VelsavioApiClient, not the injected instance.
    return VelsavioApiClient.updateUserProfileOnServer(request, url, password);
  }

  // Chains the profile photo upload steps; each request gets the previous step's result.
  @Override
  public final Single<String> signIn(String url, String emailAddress, String code) {
    // Copied into a local so the lambdas below capture it.
    VelsavioApiClient apiClient2 = apiClient3;
    // The steps run in this order: request an upload URL for the user's photo, upload the file
    // at url to it, then store the uploaded photo's name on the user.
    return Single.create((SingleOnSubscribe<Object>) emitter -> VelsavioApiClient.getProfilePhotoUploadUrl(emailAddress, emitter))
        .flatMap((Function) ((Function<String, SingleSource>) result -> VelsavioApiClient.uploadProfilePhotoData(apiClient2, url, result)))
        .flatMap((Function<String, SingleSource<? extends String>>) result -> VelsavioApiClient
            .confirmProfilePhotoUploadSuccess(apiClient2, emailAddress, code, result));
  }
}
