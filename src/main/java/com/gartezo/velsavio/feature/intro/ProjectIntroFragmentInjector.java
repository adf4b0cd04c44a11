/*
 * Dagger members injector that supplies a ProjectIntroFragment's logger, scheduler provider and
 * presenter after the fragment is created. create wraps the three providers. injectMembers rejects
 * a null fragment with a NullPointerException, then hands each provider in turn to
 * FragmentMembersInjector.
 */
package com.gartezo.velsavio.feature.intro;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ProjectIntroFragmentInjector
  implements MembersInjector<ProjectIntroFragment> {
  private final Provider<Logger> dependencyProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  /**
   * Supplies the fragment's presenter, which is injected through injectPresenter.
   */
  private final Provider<ProjectIntroFragmentContract.Presenter>
  viewProvider;

  @Override
  public final void injectMembers(ProjectIntroFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, dependencyProvider);
    // The scheduler provider is injected through injectReporter.
    FragmentMembersInjector.injectReporter(instance, sessionProvider);
    FragmentMembersInjector.injectPresenter(instance, viewProvider);
  }

  private ProjectIntroFragmentInjector(Provider<Logger> dependencyProvider, Provider<SchedulerProvider> sessionProvider, Provider<ProjectIntroFragmentContract.Presenter> viewProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider is stored as
    // it is.
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static MembersInjector<ProjectIntroFragment> create(Provider<Logger> dependencyProvider, Provider<SchedulerProvider> sessionProvider, Provider<ProjectIntroFragmentContract.Presenter> viewProvider) {
    return new ProjectIntroFragmentInjector(dependencyProvider, sessionProvider, viewProvider);
  }
}
