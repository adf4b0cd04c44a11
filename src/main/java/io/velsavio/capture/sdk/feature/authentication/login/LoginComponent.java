/*
 * Dagger Android injector for LoginFragment, with an abstract builder that creates it.
 */
package io.velsavio.capture.sdk.feature.authentication.login;

import dagger.android.AndroidInjector;

public interface LoginComponent
        extends AndroidInjector<LoginFragment>
{
    abstract class Builder
            extends AndroidInjector.Builder<LoginFragment>
    {
    }
}
