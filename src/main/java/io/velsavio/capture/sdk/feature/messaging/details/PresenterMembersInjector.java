/*
 * Sets logger and reporter on a MessageDetailsPresenterImpl through the base2
 * PresenterMembersInjector helpers, with the reporter fed by the SchedulerProvider provider.
 * create returns the MembersInjector type that MessagingPresenterFactory takes.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class PresenterMembersInjector implements MembersInjector {

    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    @Override
    public final void injectMembers(Object instance) {
        // A null passes the cast and reaches the NullPointerException below; an object of another
        // type fails the cast first.
        MessageDetailsPresenterImpl presenter = (MessageDetailsPresenterImpl) instance;
        if (presenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The base2 class shares this class's simple name, so it is called by its fully
            // qualified name.
            io.velsavio.capture.sdk.base2.PresenterMembersInjector.injectLogger(presenter, loggerProvider);
            io.velsavio.capture.sdk.base2.PresenterMembersInjector.injectReporter(presenter, schedulerProvider);
        }
    }

    private PresenterMembersInjector(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    public static MembersInjector<MessageDetailsPresenterImpl> create(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new PresenterMembersInjector(loggerProvider, schedulerProvider);
    }
}
