/*
 * Dagger Android injector for AuthSelectionFragment, with the builder Dagger needs to create it.
 */
package io.velsavio.capture.sdk.feature.authentication.selection;

public interface AuthSelectionSubcomponent extends dagger.android.AndroidInjector<AuthSelectionFragment> {

    abstract class Builder extends dagger.android.AndroidInjector.Builder<AuthSelectionFragment> {
    }
}
