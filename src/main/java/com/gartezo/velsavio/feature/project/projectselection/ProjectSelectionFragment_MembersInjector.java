/*
 * Fills a ProjectSelectionFragment's injected members from four Dagger providers. create captures
 * the providers once, and each injectMembers call pulls fresh values from them. Three of the
 * providers go to the shared FragmentMembersInjector helpers, and the dialog is assigned straight
 * onto the fragment's own field.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import com.gartezo.velsavio.feature.dialog.selection.SelectionDialog;

import dagger.MembersInjector;

import io.velsavio.capture.sdk.base2.FragmentMembersInjector;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.scheduler.SchedulerProvider;

import javax.inject.Provider;

public final class ProjectSelectionFragment_MembersInjector implements MembersInjector<ProjectSelectionFragment> {
  private final Provider<Logger> sessionProvider;

  private final Provider<SchedulerProvider> preferencesProvider;

  private final Provider<ProjectSelectionContract.Presenter> presenterProvider;

  private final Provider<SelectionDialog> adapterProvider;

  @Override
  public void injectMembers(ProjectSelectionFragment instance) {
    // A null target is rejected up front with an explicit message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    FragmentMembersInjector.injectLogger(instance, sessionProvider);
    FragmentMembersInjector.injectReporter(instance, preferencesProvider);
    FragmentMembersInjector.injectPresenter(instance, presenterProvider);
    // get() runs on every injection, so whether fragments share one dialog depends on the
    // provider's scope.
    instance.dialog = adapterProvider.get();
  }

  private ProjectSelectionFragment_MembersInjector(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider,
      Provider<ProjectSelectionContract.Presenter> presenterProvider,
      Provider<SelectionDialog> adapterProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // throws a NullPointerException only when injectMembers dereferences it.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<ProjectSelectionFragment> create(
      Provider<Logger> sessionProvider,
      Provider<SchedulerProvider> preferencesProvider,
      Provider<ProjectSelectionContract.Presenter> presenterProvider,
      Provider<SelectionDialog> adapterProvider) {
    return new ProjectSelectionFragment_MembersInjector(
        sessionProvider, preferencesProvider, presenterProvider, adapterProvider);
  }
}
