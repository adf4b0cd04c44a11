/*
 * Sets the logger, the scheduler provider and the presenter on a ForgotPasswordFragment through
 * FragmentMembersInjector. The fragment calls the presenter in onViewCreated, so injection has to
 * finish before the view is created. A null fragment is rejected with NullPointerException. The
 * providers are checked only by asserts, which run only when assertions are enabled.
 */
package io.velsavio.capture.sdk.feature.authentication.forgotpassword;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.feature.authentication.forgotpassword.ForgotPasswordContract.ForgotPasswordContractPresenter;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;
import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ForgotPasswordFragment_MembersInjector implements MembersInjector<ForgotPasswordFragment> {

    private final Provider<Logger> resetStorageProvider;
    private final Provider<SchedulerProvider> trackerProvider;
    private final Provider<ForgotPasswordContractPresenter> presenterProvider;

    @Override
    public final void injectMembers(ForgotPasswordFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        FragmentMembersInjector.injectLogger(instance, resetStorageProvider);
        FragmentMembersInjector.injectReporter(instance, trackerProvider);
        FragmentMembersInjector.injectPresenter(instance, presenterProvider);
    }

    private ForgotPasswordFragment_MembersInjector(
        Provider<Logger> resetStorageProvider,
        Provider<SchedulerProvider> trackerProvider,
        Provider<ForgotPasswordContractPresenter> presenterProvider) {

        assert resetStorageProvider != null;
        this.resetStorageProvider = resetStorageProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    /**
     * The constructor is private, so create is the only way to obtain this injector.
     */
    public static MembersInjector<ForgotPasswordFragment> create(
        Provider<Logger> resetStorageProvider,
        Provider<SchedulerProvider> trackerProvider,
        Provider<ForgotPasswordContractPresenter> presenterProvider) {

        return new ForgotPasswordFragment_MembersInjector(resetStorageProvider, trackerProvider, presenterProvider);
    }
}
