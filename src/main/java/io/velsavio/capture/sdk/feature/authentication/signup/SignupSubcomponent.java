/*
 * Dagger Android injector for SignupFragment, with the builder Dagger uses to create it.
 */
package io.velsavio.capture.sdk.feature.authentication.signup;

import dagger.android.AndroidInjector;

public interface SignupSubcomponent extends AndroidInjector<SignupFragment> {
    abstract class Builder extends AndroidInjector.Builder<SignupFragment> {
    }

}
