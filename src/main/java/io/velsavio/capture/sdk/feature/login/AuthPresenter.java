/*
 * Base presenter for auth-aware screens. It keeps an AuthService, checked with
 * requireNonNullWithMessage at construction, and hands listener registration and removal for a
 * BaseAuthActivity straight to it. Reload and the rest of the presenter contract are left to
 * subclasses, which pass the view contract and the service to this constructor.
 */
package io.velsavio.capture.sdk.feature.login;

import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;

public abstract class AuthPresenter<V extends AuthContract.AuthViewContract<?>> extends BasePresenter<V>
        implements AuthContract.AuthPresenterContract<V> {

    private final AuthService authenticationRepository;

    protected AuthPresenter(V contract, AuthService authRepository) {
        super(contract);
        this.authenticationRepository = CaptureUtils
                .requireNonNullWithMessage(authRepository, "authenticationRepository cannot be null");
    }

    @Override
    public final void registerListener(BaseAuthActivity context) {
        authenticationRepository.addListener(context);
    }

    @Override
    public final void unregisterListener(BaseAuthActivity context) {
        authenticationRepository.removeListener(context);
    }
}
