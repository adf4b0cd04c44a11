/*
 * The contract for registering a user and for signIn, which RegistrationServiceImpl carries out as
 * a chain of profile photo upload requests. It also extends ConnectivityProvider.
 */
package io.velsavio.capture.sdk.registration;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.user.User;

public interface RegistrationService extends ConnectivityProvider {

    Observable<User> register(Registration request, String url, String password);

    Single<String> signIn(String url, String email, String code);
}
