package io.velsavio.capture.sdk.feature.authentication.verification;

import dagger.android.AndroidInjector;

/**
 * Dagger Android injector for VerificationFragment; its Builder creates one per fragment instance.
 */
public interface VerificationFragmentSubcomponent extends AndroidInjector<VerificationFragment> {

    public abstract class Builder extends AndroidInjector.Builder<VerificationFragment> {}
}
