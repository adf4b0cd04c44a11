/*
 * Sets logger and reporter on a MessagingDetailsPresenter through the base2
 * PresenterMembersInjector helpers. create returns the MembersInjector type that
 * MessagingPresenterProviderFactory takes.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class PresenterMembersInjectorFactory implements MembersInjector {

    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    @Override
    public final void injectMembers(Object instance) {
        // A null passes the cast and reaches the NullPointerException below; an object of another
        // type fails the cast first.
        MessagingDetailsPresenter presenter = (MessagingDetailsPresenter) instance;
        if (presenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The single-type import makes PresenterMembersInjector here mean the base2 class, not
            // this package's class of the same name.
            PresenterMembersInjector.injectLogger(presenter, loggerProvider);
            PresenterMembersInjector.injectReporter(presenter, schedulerProvider);
        }
    }

    private PresenterMembersInjectorFactory(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    public static MembersInjector<MessagingDetailsPresenter> create(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new PresenterMembersInjectorFactory(loggerProvider, schedulerProvider);
    }
}
