/*
 * Fills a MessagingDetailsActivity's injected fields from seven providers. injectMembers first
 * sets the base fields (Android injector, logger, reporter from the scheduler provider, presenter)
 * through the ActivityMembersInjector helpers. It then assigns attachmentIntents, shareHelper and
 * downloadHelper directly from their providers. Instances come only from create, since the
 * constructor is private.
 */
package io.velsavio.capture.sdk.feature.messaging.details;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.velsavio.capture.sdk.base2.ActivityMembersInjector;
import io.velsavio.capture.sdk.feature.share.ShareHelper;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.navigation.download.Downloader;
import io.velsavio.capture.sdk.navigation.preview.IntentFactory;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public final class MessagingDetailsActivityMembersInjector implements MembersInjector {

    // Handed to ActivityMembersInjector.injectAndroidInjector. Each of the other providers
    // likewise fills exactly one field.
    private final Provider<DispatchingAndroidInjector<Fragment>> androidInjector;
    private final Provider<Logger> loggerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;
    private final Provider<MessagingDetailsContract.Presenter> presenterProvider;
    private final Provider<IntentFactory> intentFactoryProvider;
    private final Provider<ShareHelper> shareHelperProvider;
    private final Provider<Downloader> downloaderProvider;

    @Override
    public final void injectMembers(Object instance) {
        // The cast runs before the null check. A null passes the cast and reaches the
        // NullPointerException below, while an object of another type fails with
        // ClassCastException.
        MessagingDetailsActivity activity = (MessagingDetailsActivity) instance;
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            ActivityMembersInjector.injectAndroidInjector(activity, androidInjector);
            ActivityMembersInjector.injectLogger(activity, loggerProvider);
            ActivityMembersInjector.injectReporter(activity, schedulerProvider);
            ActivityMembersInjector.injectPresenter(activity, presenterProvider);
            // These package-private activity fields are assigned directly. Each provider's get()
            // is called once per injection, so the activity keeps whatever instance the provider
            // returns at that moment. The activity uses them in onAttachmentPreviewClicked, the
            // share and attachment-dialog callbacks, and onDownloadRequested.
            activity.attachmentIntents = intentFactoryProvider.get();
            activity.shareHelper = shareHelperProvider.get();
            activity.downloadHelper = downloaderProvider.get();
        }
    }

    private MessagingDetailsActivityMembersInjector(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<MessagingDetailsContract.Presenter> presenterProvider, Provider<IntentFactory> intentFactoryProvider, Provider<ShareHelper> shareHelperProvider, Provider<Downloader> downloaderProvider) {
        // Each assert rejects a null provider only when assertions are enabled at run time;
        // otherwise the value is stored as given.
        assert androidInjector != null;
        this.androidInjector = androidInjector;
        assert loggerProvider != null;
        this.loggerProvider = loggerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert intentFactoryProvider != null;
        this.intentFactoryProvider = intentFactoryProvider;
        assert shareHelperProvider != null;
        this.shareHelperProvider = shareHelperProvider;
        assert downloaderProvider != null;
        this.downloaderProvider = downloaderProvider;
    }

    // Returned typed as MembersInjector<MessagingDetailsActivity>, although the class implements
    // the raw interface with the unchecked warning suppressed.
    public static MembersInjector<MessagingDetailsActivity> create(Provider<DispatchingAndroidInjector<Fragment>> androidInjector, Provider<Logger> loggerProvider, Provider<SchedulerProvider> schedulerProvider, Provider<MessagingDetailsContract.Presenter> presenterProvider, Provider<IntentFactory> intentFactoryProvider, Provider<ShareHelper> shareHelperProvider, Provider<Downloader> downloaderProvider) {
        return new MessagingDetailsActivityMembersInjector(androidInjector, loggerProvider, schedulerProvider, presenterProvider, intentFactoryProvider, shareHelperProvider, downloaderProvider);
    }
}
