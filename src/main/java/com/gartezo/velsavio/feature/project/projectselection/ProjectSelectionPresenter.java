/*
 * Runs the project selection flow. On subscribe it picks the background style and routes the join
 * button and the ID input's search action to joinProject. It then either asks the user to pick a
 * sub-account region or loads projects at once. Loading lists open projects when an account ID is
 * configured, and otherwise the user's own projects from the session; a separate fetch for the
 * account and region only clears the loading indicator. joinProject looks up the entered ID and
 * opens the project unless it is a draft, and every error callback goes through handleError.
 */
package com.gartezo.velsavio.feature.project.projectselection;

import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.Presenter;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.View2;

import io.reactivex.Maybe;
import io.reactivex.internal.operators.maybe.MaybeSubscribeOn;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.metadata.MetadataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProjectSelectionPresenter extends BasePresenter<View2>
    implements Presenter {

  private final UserSessionStore userSession;
  private final MetadataRepository metadataRepository;
  private final ProjectRepository projectRepository;
  private final MetadataStore subAccountRepository;

  public ProjectSelectionPresenter(
      View2 view,
      UserSessionStore userSession,
      MetadataRepository metadataRepository,
      MetadataStore subAccountRepository,
      ProjectRepository projectRepository) {
    super(view);

    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
    this.subAccountRepository = CaptureUtils.requireNonNullWithMessage(subAccountRepository, "subAccountRepository cannot be null");
    this.projectRepository = CaptureUtils.requireNonNullWithMessage(projectRepository, "projectRepository cannot be null");
  }

  @Override public final void subscribe() {
    super.subscribe();

    // Earlier disposables are cleared first, so a repeated subscribe does not add a second set of
    // subscriptions.
    clearDisposables();

    final ProjectSelectionPresenter presenter = this;

    if (metadataRepository.isJoinProjectBackgroundImageRequired()) {
      getView().setWindowBackground();
    } else {
      getView().setJoinBackgroundColor();
    }

    addDisposable(
        getView()
            .joinClicks()
            .observeOn(reporter.mainScheduler())
            .subscribe(o -> joinProject(), error -> handleError(error))
    );

    addDisposable(
        getView()
            .searchTextChanges()
            .observeOn(reporter.mainScheduler())
            .subscribe(
                event -> {
                  // Only editor actions the view accepts as a search trigger start a join; all
                  // other actions are ignored.
                  if (presenter.getView().isSearchById(event.actionId())) {
                    joinProject();
                  }
                },
                error -> handleError(error)
            )
    );

    getView().setOpenProjectsVisible(false);
    // With an account ID configured and project search not required, the search box is hidden and
    // a no-search help text is shown in its place.
    if (hasSelectedProject() && !metadataRepository.isProjectSearchRequired()) {
      getView().showNoSearchHelp();
      getView().hideSearchWrapper();
    }

    // Region selection applies only when regions are enabled, the session has no region yet and an
    // account ID exists. In that case nothing is loaded here; loading waits for
    // onSubAccountSelected to store the chosen region.
    if (metadataRepository.isProjectRegionsEnabled() &&
        userSession.getAccountRegion() == null &&
        metadataRepository.getAccountId() != null) {
      getView().showLoading(true);

      // Each metadata emission hides the loading indicator and shows or refreshes the sub-account
      // dialog.
      addDisposable(
          subAccountRepository
              .observeMetadata()
              .subscribeOn(reporter.ioScheduler())
              .observeOn(reporter.mainScheduler())
              .subscribe(
                  subAccounts -> {
                    presenter.getView().showLoading(false);
                    presenter.getView().showDialog(subAccounts);
                  },
                  error -> handleError(error)
              )
      );

      // Triggers the metadata fetch for the account; its result is used only to clear the loading
      // indicator.
      addDisposable(
          subAccountRepository
              .fetchMetadata(metadataRepository.getAccountId())
              .subscribeOn(reporter.ioScheduler())
              .observeOn(reporter.mainScheduler())
              .subscribe(
                  result -> presenter.getView().showLoading(false),
                  error -> handleError(error)
              )
      );
    } else {
      loadProjects();
      loadSelectedProject();
    }
  }

  private void loadProjects() {
    // With an account ID, open projects from the repository are listed; without one, the user's
    // projects from the session are shown.
    if (hasSelectedProject()) {
      getView().setLoadingVisible(true);

      final ProjectSelectionPresenter presenter = this;

      addDisposable(
          projectRepository
              .listProjects()
              .map(OpenProjectsFunction.getInstance())
              .subscribeOn(reporter.ioScheduler())
              .observeOn(reporter.mainScheduler())
              .subscribe(
                  projects -> {
                    presenter.getView().showLoading(false);
                    presenter.getView().setLoadingVisible(false);

                    // An empty open-project list leaves the area hidden and the help text
                    // unchanged; five open projects, for example, show the area, fill the list and
                    // set the count to 5.
                    if (projects.size() > 0) {
                      presenter.getView().setOpenProjectsVisible(true);
                      presenter.getView().showOpenProjects(projects);
                      presenter.getView().showLocalizedOpenProjectCount(projects.size());
                    }
                  },
                  error -> handleError(error)
              )
      );
    } else {
      final ProjectSelectionPresenter presenter = this;

      addDisposable(
          userSession
              .observeProjectMap()
              .subscribeOn(reporter.ioScheduler())
              .observeOn(reporter.mainScheduler())
              .subscribe(
                  userProjectMap -> {
                    // Unlike the open-project branch, this branch also handles zero: an empty map
                    // shows an empty list, a count of 0, and hides the area.
                    final int numProjects = userProjectMap.size();

                    List<UserProject> result = new ArrayList<>(userProjectMap.values());
                    Collections.sort(result, new UserProject());

                    presenter.getView().showUserProjects(result);
                    presenter.getView().showOpenProjectCount(numProjects);
                    presenter.getView().setOpenProjectsVisible(numProjects > 0);
                    presenter.getView().setLoadingVisible(false);
                    presenter.getView().showLoading(false);
                  },
                  error -> handleError(error)
              )
      );
    }
  }

  public final void joinProject() {
    // The keyboard is hidden before validation, so it is gone both for the error and for the
    // lookup.
    getView().hideKeyboard();

    String projectId = getView().getProjectId();

    // Empty input and input made only of whitespace both count as invalid; "   " trims to empty
    // and shows the invalid-ID error without sending a request.
    if (CaptureUtils.isBlank(projectId) || CaptureUtils.isBlank(projectId.trim())) {
      getView().showInvalidProjectIdError();
      return;
    }

    // IDs are trimmed and lowercased before the lookup, so " AbC " is requested as "abc".
    projectId = projectId.trim().toLowerCase();

    getProject(projectId);
  }

  private void loadSelectedProject() {
    final ProjectSelectionPresenter presenter = this;

    // Fetches projects for the account and the current session region, passing a null account ID
    // or region as it is; the result only clears the loading indicator.
    addDisposable(
        projectRepository
            .fetchProjects(metadataRepository.getAccountId(), userSession.getAccountRegion())
            .subscribeOn(reporter.ioScheduler())
            .observeOn(reporter.mainScheduler())
            .subscribe(
                result -> presenter.getView().showLoading(false),
                error -> handleError(error)
            )
    );
  }

  /**
   * Looks up a project by ID and opens it unless it is a draft.
   *
   * @param projectId The project ID.
   */
  private void getProject(String projectId) {
    final ProjectSelectionPresenter presenter = this;

    // The request runs on the I/O scheduler and its callbacks on the main scheduler, and each
    // scheduler is checked for null first.
    Maybe request = projectRepository.getProject(projectId);
    io.reactivex.Scheduler ioScheduler = reporter.ioScheduler();
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(ioScheduler, "scheduler is null");
    Maybe subscribed = io.reactivex.plugins.RxJavaPlugins.onAssembly(new MaybeSubscribeOn(request, ioScheduler));
    io.reactivex.Scheduler mainScheduler = reporter.mainScheduler();
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(mainScheduler, "scheduler is null");
    Maybe observed = io.reactivex.plugins.RxJavaPlugins.onAssembly(new io.reactivex.internal.operators.maybe.MaybeObserveOn(subscribed, mainScheduler));

    // A found project is opened unless it is a draft, in which case the closed-project error is
    // shown.
    io.reactivex.functions.Consumer onSuccess = (io.reactivex.functions.Consumer<Project>) project -> {
      if (project.isDraft()) {
        presenter.getView().showProjectClosedError();
      } else {
        presenter.getView().openProject(project);
      }
    };
    io.reactivex.functions.Consumer onError = (io.reactivex.functions.Consumer<Throwable>) error -> handleError(error);
    // Completing without a project means no project has that ID, which is reported as an invalid
    // ID.
    io.reactivex.functions.Action onComplete = () -> presenter.getView().showInvalidProjectIdError();
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(onSuccess, "onSuccess is null");
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(onError, "onError is null");
    io.reactivex.internal.functions.ObjectHelper.requireNonNull(onComplete, "onComplete is null");

    io.reactivex.internal.operators.maybe.MaybeCallbackObserver observer = new io.reactivex.internal.operators.maybe.MaybeCallbackObserver<>(onSuccess, onError, onComplete);
    observed.subscribe(observer);
    // The observer is also the disposable, so registering it lets the lookup be disposed along
    // with the presenter's other streams.
    addDisposable((io.reactivex.disposables.Disposable) observer);
  }

  /**
   * Both loading indicators are hidden before the view reports the error, so no spinner keeps
   * running.
   */
  private void handleError(Throwable error) {
    getView().showLoading(false);
    getView().setLoadingVisible(false);

    getView().onError(error);
  }

  private boolean hasSelectedProject() {
    return metadataRepository.getAccountId() != null;
  }

  @Override public final void onSubAccountSelected(String subAccountId) {
    // The region is stored in the session before loading, so loadSelectedProject passes the chosen
    // region to the fetch.
    userSession.setAccountRegion(subAccountId);
    loadProjects();
    loadSelectedProject();
  }
}
