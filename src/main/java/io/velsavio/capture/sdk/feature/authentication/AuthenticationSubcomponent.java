/*
 * Dagger injector for AuthenticationActivity, with the Builder Dagger uses to create it.
 */
package io.velsavio.capture.sdk.feature.authentication;

import dagger.android.AndroidInjector;

public interface AuthenticationSubcomponent extends AndroidInjector<AuthenticationActivity> {

    abstract class Builder extends AndroidInjector.Builder<AuthenticationActivity> {
    }
}
