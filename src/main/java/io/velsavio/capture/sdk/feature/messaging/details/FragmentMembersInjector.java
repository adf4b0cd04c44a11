/*
 * Fills a MessagingDetailsFragment's injected fields. Logger, reporter and presenter are set
 * through the base2 FragmentMembersInjector helpers, with the reporter fed by the
 * SchedulerProvider provider. readTracker is then assigned directly from the scroll-visibility
 * provider. Instances come only from create, since the constructor is private.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class FragmentMembersInjector implements MembersInjector {

    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<MessageDetailsContract.MessageDetailsPresenter> presenterProvider;
    private final Provider<ScrollVisibilityListener> scrollVisibilityListenerProvider;

    @Override
    public final void injectMembers(Object instance) {
        // The cast runs before the null check. A null passes the cast and reaches the
        // NullPointerException below, while an object of another type fails here with
        // ClassCastException.
        MessagingDetailsFragment fragment = (MessagingDetailsFragment) instance;
        if (fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The base2 class shares this class's simple name, so it is called by its fully
            // qualified name.
            io.velsavio.capture.sdk.base2.FragmentMembersInjector.injectLogger(fragment, loggerProvider);
            io.velsavio.capture.sdk.base2.FragmentMembersInjector.injectReporter(fragment, schedulerProvider);
            io.velsavio.capture.sdk.base2.FragmentMembersInjector.injectPresenter(fragment, presenterProvider);
            // readTracker receives whatever the provider returns at the moment of each injection.
            fragment.readTracker = scrollVisibilityListenerProvider.get();
        }
    }

    private FragmentMembersInjector(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<MessageDetailsContract.MessageDetailsPresenter> presenterProvider, Provider<ScrollVisibilityListener> scrollVisibilityListenerProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time;
        // otherwise the value is stored as given.
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert scrollVisibilityListenerProvider != null;
        this.scrollVisibilityListenerProvider = scrollVisibilityListenerProvider;
    }

    // The typed return lets callers hold it as MembersInjector<MessagingDetailsFragment>, while
    // the class itself implements the raw interface and suppresses the unchecked warning.
    public static MembersInjector<MessagingDetailsFragment> create(Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<MessageDetailsContract.MessageDetailsPresenter> presenterProvider, Provider<ScrollVisibilityListener> scrollVisibilityListenerProvider) {
        return new FragmentMembersInjector(loggerProvider, schedulerProvider, presenterProvider, scrollVisibilityListenerProvider);
    }
}
