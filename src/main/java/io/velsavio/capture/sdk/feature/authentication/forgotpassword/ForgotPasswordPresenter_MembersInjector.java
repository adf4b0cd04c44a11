/*
 * Sets the logger and the scheduler provider on an existing ForgotPasswordPresenter through
 * PresenterMembersInjector. submit uses both, for error logging and for the io and main
 * schedulers, so injection must run before the first submit. A null presenter is rejected with
 * NullPointerException.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.PresenterMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ForgotPasswordPresenter_MembersInjector implements MembersInjector<ForgotPasswordPresenter> {

    private final Provider<Logger> resetStorageProvider;
    private final Provider<SchedulerProvider> trackerProvider;

    @Override
    public final void injectMembers(ForgotPasswordPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        PresenterMembersInjector.injectLogger(instance, resetStorageProvider);
        PresenterMembersInjector.injectReporter(instance, trackerProvider);
    }

    private ForgotPasswordPresenter_MembersInjector(Provider<Logger> resetStorageProvider, Provider<SchedulerProvider> trackerProvider) {
        // These asserts run only when assertions are enabled, so otherwise a null provider is
        // stored as is.
        assert resetStorageProvider != null;
        this.resetStorageProvider = resetStorageProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<ForgotPasswordPresenter> create(Provider<Logger> resetStorageProvider, Provider<SchedulerProvider> trackerProvider) {
        return new ForgotPasswordPresenter_MembersInjector(resetStorageProvider, trackerProvider);
    }
}
