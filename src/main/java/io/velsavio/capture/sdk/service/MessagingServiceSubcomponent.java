/*
 * Dagger Android injector for MessagingService; its Builder adds no members of its own.
 */
package io.velsavio.capture.sdk.service;

public interface MessagingServiceSubcomponent extends dagger.android.AndroidInjector<MessagingService> {
    abstract class Builder extends dagger.android.AndroidInjector.Builder<MessagingService> {
    }
}
