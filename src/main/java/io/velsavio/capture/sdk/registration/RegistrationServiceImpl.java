package io.velsavio.capture.sdk.registration;

import io.reactivex.c.f;
import io.reactivex.h_2;
import io.reactivex.p;
import io.reactivex.s;
import io.reactivex.t;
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
  public final h_2<User> register(Registration request, String url, String password) {
    // Calls the static method on VelsavioApiClient, not the injected instance.
    return VelsavioApiClient.updateUserProfileOnServer(request, url, password);
  }

  // Chains the sign-in steps; each request gets the previous step's result.
  @Override
  public final p<String> signIn(String url, String emailAddress, String code) {
    // Copied into a local so the lambdas below capture it.
    VelsavioApiClient apiClient2 = apiClient3;
    // The steps run in this order: validate the e-mail, fetch the URL with that result, then
    // validate the code with the fetch result.
    return p.a((s<Object>) emitter -> VelsavioApiClient.validateEmail(emailAddress, emitter))
        .a((f) ((f<String, t>) result -> apiClient2.fetchUrlAsync(url, result)))
        .a((f<String, t<? extends String>>) result -> apiClient2
            .validateCode(emailAddress, code, result));
  }
}
