/*
 * Dagger factory that builds a new ShotDetailsPresenter on each get call. It passes the view from
 * viewProvider to the constructor, then fills the presenter's injected fields through the members
 * injector.
 */
package io.velsavio.capture.sdk.feature.shotdetail;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ShotDetailsPresenter_Factory implements Factory<ShotDetailsPresenter> {
  private final MembersInjector<ShotDetailsPresenter> membersInjector;

  private final Provider<ShotDetailsContract.View2> viewProvider;

  private ShotDetailsPresenter_Factory(
      MembersInjector<ShotDetailsPresenter> membersInjector,
      Provider<ShotDetailsContract.View2> viewProvider) {
    // The asserts run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public ShotDetailsPresenter get() {
    // Constructor injection runs first, then field injection; the result is cast back to
    // ShotDetailsPresenter.
    return (ShotDetailsPresenter)
        MembersInjectors.injectMembers(membersInjector, new ShotDetailsPresenter(viewProvider.get()));
  }

  public static Factory<ShotDetailsPresenter> create(
      MembersInjector<ShotDetailsPresenter> membersInjector,
      Provider<ShotDetailsContract.View2> viewProvider) {
    return new ShotDetailsPresenter_Factory(membersInjector, viewProvider);
  }
}
