/*
 * Builds ProjectSelectionPresenter instances for Dagger in two steps: get() first constructs the
 * presenter from five providers, then hands it to the members injector for the fields the
 * constructor does not take. create only stores the providers, and nothing is resolved until get()
 * runs. Every get() call resolves all five providers again and returns a new presenter.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.metadata.MetadataStore;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;

import javax.inject.Provider;

public final class ProjectSelectionPresenter_Factory implements Factory<ProjectSelectionPresenter> {
  /**
   * Supplies the presenter's field injection; MembersInjectors.injectMembers applies it and
   * returns the same instance it was given.
   */
  private final MembersInjector<ProjectSelectionPresenter> membersInjector;

  private final Provider<ProjectSelectionContract.View2> viewProvider;

  private final Provider<UserSessionStore> schedulerProvider;

  private final Provider<MetadataRepository> trackerProvider;

  private final Provider<MetadataStore> dataProvider;

  private final Provider<ProjectRepository> settingsProvider;

  @Override
  public ProjectSelectionPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new ProjectSelectionPresenter(
            viewProvider.get(),
            schedulerProvider.get(),
            trackerProvider.get(),
            dataProvider.get(),
            settingsProvider.get()));
  }

  private ProjectSelectionPresenter_Factory(
      MembersInjector<ProjectSelectionPresenter> membersInjector,
      Provider<ProjectSelectionContract.View2> viewProvider,
      Provider<UserSessionStore> schedulerProvider,
      Provider<MetadataRepository> trackerProvider,
      Provider<MetadataStore> dataProvider,
      Provider<ProjectRepository> settingsProvider) {
    // Null checks hold only with assertions enabled; otherwise a null provider fails later with a
    // NullPointerException in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  /**
   * This is the only public way to build the factory, because the constructor is private.
   */
  public static Factory<ProjectSelectionPresenter> create(
      MembersInjector<ProjectSelectionPresenter> membersInjector,
      Provider<ProjectSelectionContract.View2> viewProvider,
      Provider<UserSessionStore> schedulerProvider,
      Provider<MetadataRepository> trackerProvider,
      Provider<MetadataStore> dataProvider,
      Provider<ProjectRepository> settingsProvider) {
    return new ProjectSelectionPresenter_Factory(
        membersInjector, viewProvider, schedulerProvider, trackerProvider, dataProvider, settingsProvider);
  }
}
