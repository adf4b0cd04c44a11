/*
 * Supplies ProjectIntroPresenter instances to injection from a view provider and a members
 * injector captured by create(). Nothing is cached, so each request yields a separate presenter
 * bound to whatever view the provider returns at that moment.
 */
package com.gartezo.velsavio.feature.intro;

public final class ProjectIntroPresenter_Factory implements dagger.internal.Factory<ProjectIntroPresenter> {
  private final dagger.MembersInjector<ProjectIntroPresenter> membersInjector;
  private final javax.inject.Provider<ProjectIntroContract.View> viewProvider;

  private ProjectIntroPresenter_Factory(
      dagger.MembersInjector<ProjectIntroPresenter> membersInjector,
      javax.inject.Provider<ProjectIntroContract.View> viewProvider) {
    // These checks run only with assertions enabled. Otherwise a null argument surfaces later, in
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public final ProjectIntroPresenter get() {
    // Each call builds a new presenter from the view provider's current value, then passes it with
    // membersInjector to MembersInjectors.injectMembers.
    return dagger.internal.MembersInjectors.injectMembers(membersInjector, new ProjectIntroPresenter(viewProvider.get()));
  }

  /**
   * This is the only way to build the factory, because the constructor is private.
   */
  public static dagger.internal.Factory<ProjectIntroPresenter> create(
      dagger.MembersInjector<ProjectIntroPresenter> membersInjector,
      javax.inject.Provider<ProjectIntroContract.View> viewProvider) {
    return new ProjectIntroPresenter_Factory(membersInjector, viewProvider);
  }
}
