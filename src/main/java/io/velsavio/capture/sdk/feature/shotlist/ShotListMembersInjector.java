/*
 * Dagger members injector for ShotListFragment. injectMembers takes a Logger, a SchedulerProvider
 * and a presenter from the three stored providers and passes each to FragmentMembersInjector to
 * set on the fragment. The providers are fixed at creation and queried again on every injection.
 */
package io.velsavio.capture.sdk.feature.shotlist;

import dagger.MembersInjector;
import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ShotListMembersInjector
  implements MembersInjector<ShotListFragment> {
  private final Provider<Logger> preferencesProvider;
  private final Provider<SchedulerProvider> uploaderProvider;
  private final Provider<ShotListContract.Presenter> modelProvider;

  @Override
  public final void injectMembers(ShotListFragment paramShotListFragment) {
    // A null fragment fails at once with a clear message, before any provider is touched.
    if (paramShotListFragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(paramShotListFragment, preferencesProvider);
    FragmentMembersInjector.injectReporter(paramShotListFragment, uploaderProvider);
    FragmentMembersInjector.injectPresenter(paramShotListFragment, modelProvider);
  }

  private ShotListMembersInjector(Provider<Logger> paramProvider1, Provider<SchedulerProvider> paramProvider2, Provider<ShotListContract.Presenter> paramProvider3) {
    // These asserts run only when assertions are enabled. Otherwise null providers are stored
    // without a check.
    assert (paramProvider1 != null);
    preferencesProvider = paramProvider1;
    assert (paramProvider2 != null);
    uploaderProvider = paramProvider2;
    assert (paramProvider3 != null);
    modelProvider = paramProvider3;
  }

  public static MembersInjector<ShotListFragment> create(Provider<Logger> paramProvider1, Provider<SchedulerProvider> paramProvider2, Provider<ShotListContract.Presenter> paramProvider3) {
    return new ShotListMembersInjector(paramProvider1, paramProvider2, paramProvider3);
  }
}
