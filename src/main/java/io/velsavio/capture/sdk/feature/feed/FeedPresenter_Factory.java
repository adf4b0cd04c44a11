/*
 * Builds a FeedPresenter for Dagger. get() asks each of four providers for a value, constructs a
 * new presenter with them, then runs the members injector on it to set the fields the constructor
 * does not take. Every get() call yields a fresh presenter.
 */
package io.velsavio.capture.sdk.feature.feed;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.feed.FeedRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import javax.inject.Provider;

public final class FeedPresenter_Factory implements Factory<FeedPresenter> {
  /**
   * Despite its name this is a MembersInjector, applied after construction.
   */
  private final MembersInjector<FeedPresenter> presenterProvider;

  private final Provider<FeedContract.View2> viewProvider;

  private final Provider<AuthService> appProvider;

  private final Provider<FeedRepository> repoProvider;

  private final Provider<UserSessionStore> storageProvider;

  @Override
  public final FeedPresenter get() {
    // Members are injected only after the constructor returns, so nothing the injector sets is
    // available inside the FeedPresenter constructor. The cast works because injectMembers returns
    // the instance it was given.
    return (FeedPresenter)
        MembersInjectors.injectMembers(
            presenterProvider,
            new FeedPresenter(
                viewProvider.get(),
                appProvider.get(),
                repoProvider.get(),
                storageProvider.get()));
  }

  private FeedPresenter_Factory(
      MembersInjector<FeedPresenter> presenterProvider,
      Provider<FeedContract.View2> viewProvider,
      Provider<AuthService> appProvider,
      Provider<FeedRepository> repoProvider,
      Provider<UserSessionStore> storageProvider) {
    // create is the only way to get a factory. Null providers are caught here only when assertions
    // are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert repoProvider != null;
    this.repoProvider = repoProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  public static Factory<FeedPresenter> create(
      MembersInjector<FeedPresenter> presenterProvider,
      Provider<FeedContract.View2> viewProvider,
      Provider<AuthService> appProvider,
      Provider<FeedRepository> repoProvider,
      Provider<UserSessionStore> storageProvider) {
    return new FeedPresenter_Factory(
        presenterProvider, viewProvider, appProvider, repoProvider, storageProvider);
  }
}
