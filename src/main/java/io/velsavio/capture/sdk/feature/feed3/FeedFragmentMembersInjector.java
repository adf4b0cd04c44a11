/*
 * Dagger members injector for FeedFragment: after a null check it hands the logger, scheduler and
 * presenter providers to FragmentMembersInjector's helpers, then sets presenter2 directly from its
 * own provider.
 */
package io.velsavio.capture.sdk.feature.feed3;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.feature.feed3.FeedContract.FeedItemPresenter;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import io.velsavio.capture.sdk.scroll.ScrollVisibilityListener;
import javax.inject.Provider;

public final class FeedFragmentMembersInjector<P extends FeedItemPresenter<?>> implements
        MembersInjector<FeedFragment<P>> {
    /**
     * Provider<Logger> handed to injectLogger.
     */
    private Provider<Logger> authenticationProvider;

    private Provider<SchedulerProvider> reporterProvider;

    private Provider<P> presenterProvider;

    private Provider<ScrollVisibilityListener> presenterProvider2;

    @Override
    public void injectMembers(FeedFragment<P> instance) {
        if (instance == null) {
            // A null fragment fails at once with this message rather than later at a field write.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        FragmentMembersInjector.injectLogger(instance, authenticationProvider);
        FragmentMembersInjector.injectReporter(instance, reporterProvider);
        FragmentMembersInjector.injectPresenter(instance, presenterProvider);
        // presenter2 is package-private in FeedFragment, so it is assigned here directly instead
        // of through a helper.
        instance.presenter2 = presenterProvider2.get();
    }

    /**
     * Sets only presenter2 (the ScrollVisibilityListener), for callers that inject the other fields
     * separately.
     */
    public static <P extends FeedItemPresenter<?>> void injectScrollVisibilityListener(
            FeedFragment<P> instance, Provider<ScrollVisibilityListener> presenterProvider2) {
        instance.presenter2 = presenterProvider2.get();
    }
}
