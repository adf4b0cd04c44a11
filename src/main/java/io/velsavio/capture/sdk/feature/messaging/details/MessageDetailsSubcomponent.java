/*
 * Dagger Android injector for MessagingDetailsFragment; Dagger implements the abstract Builder.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

public interface MessageDetailsSubcomponent extends dagger.android.AndroidInjector<MessagingDetailsFragment> {

    abstract class Builder extends dagger.android.AndroidInjector.Builder<MessagingDetailsFragment> {}

}
