/*
 * Dagger Android injector contract for ForgotPasswordFragment, with a Builder that creates the
 * injector.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import dagger.android.AndroidInjector;

/**
 * Dagger injector for {@link ForgotPasswordFragment}.
 */
public interface ForgotPasswordSubcomponent extends AndroidInjector<ForgotPasswordFragment> {

    abstract class Builder extends AndroidInjector.Builder<ForgotPasswordFragment> {

    }
}
