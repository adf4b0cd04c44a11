package com.gartezo.velsavio.feature.intro;

public final class ProjectIntroPresenter_Factory implements dagger.a.b {
  private final dagger.a_2<ProjectIntroPresenter> membersInjector;
  private final javax.a.a_2<ProjectIntroContract.View> viewProvider;

  private ProjectIntroPresenter_Factory(
      dagger.a_2<ProjectIntroPresenter> membersInjector,
      javax.a.a_2<ProjectIntroContract.View> viewProvider) {
    // The asserts only check the providers when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public final Object a() {
    // Each call builds a new presenter from the view provider's current value, then passes it with
    // membersInjector to dagger.a.e.a.
    return dagger.a.e.a(membersInjector, new ProjectIntroPresenter(viewProvider.a()));
  }

  public static dagger.a.b<ProjectIntroPresenter> create(
      dagger.a_2<ProjectIntroPresenter> membersInjector,
      javax.a.a_2<ProjectIntroContract.View> viewProvider) {
    return new ProjectIntroPresenter_Factory(membersInjector, viewProvider);
  }
}
