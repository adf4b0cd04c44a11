/*
 * Declares an AndroidInjector for MessagingDetailsActivity together with its abstract builder
 * type.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.android.AndroidInjector;

@SuppressWarnings("WeakerAccess")
public interface MessagingDetailsComponent extends AndroidInjector<MessagingDetailsActivity> {

    abstract class Builder extends AndroidInjector.Builder<MessagingDetailsActivity> {

    }

}
