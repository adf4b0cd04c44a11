package com.gartezo.velsavio.feature.project.projectselection;

import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.Presenter;
import com.gartezo.velsavio.feature.project.projectselection.ProjectSelectionContract.View2;

import io.reactivex.c_2;
import io.reactivex.d.e.a.f;
import io.velsavio.capture.sdk.base2.BasePresenter;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.repository.subaccount.SubAccountRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handles joining by typed ID, listing open projects of a preselected project, listing the user's
 * projects, and auto-join through a sub-account dialog.
 */
public final class ProjectSelectionPresenter extends BasePresenter<View2>
    implements Presenter {

  private final UserSessionStore userSession;
  private final MetadataRepository metadataRepository;
  private final ProjectRepository projectRepository;
  private final SubAccountRepository subAccountRepository;

  public ProjectSelectionPresenter(
      View2 view,
      UserSessionStore userSession,
      MetadataRepository metadataRepository,
      SubAccountRepository subAccountRepository,
      ProjectRepository projectRepository) {
    super(view);

    this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
    this.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
    this.subAccountRepository = CaptureUtils.requireNonNullWithMessage(subAccountRepository, "subAccountRepository cannot be null");
    this.projectRepository = CaptureUtils.requireNonNullWithMessage(projectRepository, "projectRepository cannot be null");
  }

  @Override public final void subscribe2() {
    super.subscribe2();

    // Earlier subscriptions are cleared first, so subscribing again does not double the click and
    // text listeners.
    clearDisposables();

    final ProjectSelectionPresenter presenter = this;

    // Whitelabel builds use the window background drawable. All others colour main_background from
    // the theme.
    if (metadataRepository.isWhitelabel()) {
      getView().setWindowBackground();
    } else {
      getView().setJoinBackgroundColor();
    }

    addDisposable(
        getView()
            .joinClicks()
            .a(schedulers.mainThread())
            .a(o -> joinProject(), error -> handleError(error))
    );

    // Every editor event is forwarded, but only those accepted by isSearchById join. That is the
    // same path as the join button.
    addDisposable(
        getView()
            .searchTextChanges()
            .a(schedulers.mainThread())
            .a(
                event -> {
                  if (presenter.getView().isSearchById(event.b())) {
                    joinProject();
                  }
                },
                error -> handleError(error)
            )
    );

    // The open-project section stays hidden until a load finds at least one project.
    getView().setOpenProjectsVisible(false);
    // With a preselected project and search disabled, the ID search is hidden and replaced by help
    // text.
    if (hasSelectedProject() && !metadataRepository.isSearchEnabled()) {
      getView().showNoSearchHelp();
      getView().hideSearchWrapper();
    }

    // Auto-join needs three things: the config enables it, no sync token is held yet, and a
    // project is preselected. The user then picks a sub-account in a dialog.
    if (metadataRepository.shouldAutoJoin() &&
        userSession.getSyncToken() == null &&
        metadataRepository.getSelectedProjectId() != null) {
      getView().showLoading(true);

      // The sub-account map fills the dialog and also clears the loading state.
      addDisposable(
          subAccountRepository
              .getSubAccounts()
              .b(schedulers.io())
              .a(schedulers.mainThread())
              .a(
                  subAccounts -> {
                    presenter.getView().showLoading(false);
                    presenter.getView().showDialog(subAccounts);
                  },
                  error -> handleError(error)
              )
      );

      // Loads sub-accounts for the preselected project. Success only clears the loading state.
      addDisposable(
          subAccountRepository
              .loadSubAccounts(metadataRepository.getSelectedProjectId())
              .b(schedulers.io())
              .a(schedulers.mainThread())
              .a(
                  result -> presenter.getView().showLoading(false),
                  error -> handleError(error)
              )
      );
    } else {
      // Without auto-join both loads start at once. loadSelectedProject sends whatever sync token
      // the session holds, even null.
      loadProjects();
      loadSelectedProject();
    }
  }

  private void loadProjects() {
    // A preselected project lists its open projects. Otherwise the user's own projects are listed.
    if (hasSelectedProject()) {
      getView().setLoadingVisible(true);

      final ProjectSelectionPresenter presenter = this;

      addDisposable(
          projectRepository
              .listProjects()
              .e(OpenProjectsFunction.getInstance())
              .b(schedulers.io())
              .a(schedulers.mainThread())
              .a(
                  projects -> {
                    presenter.getView().showLoading(false);
                    presenter.getView().setLoadingVisible(false);

                    // An empty list leaves the open-project section hidden and the help text
                    // unchanged.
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
              .b(schedulers.io())
              .a(schedulers.mainThread())
              .a(
                  userProjectMap -> {
                    // The count comes from the map, so it equals the list length. For example, 3
                    // entries show 3 and reveal the section, while 0 keeps it hidden.
                    final int numProjects = userProjectMap.size();

                    // A sorted copy, with a fresh UserProject as comparator, the same as
                    // SortProjectsFunction.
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

  /**
   * Public because both the join button and the editor action reach it.
   */
  public final void joinProject() {
    getView().hideKeyboard();

    String projectId = getView().getProjectId();

    // Blank input, including input that is blank once trimmed, is rejected before any request.
    if (CaptureUtils.isBlank(projectId) || CaptureUtils.isBlank(projectId.trim())) {
      getView().showInvalidProjectIdError();
      return;
    }

    // Normalises the ID. For example, "  AbC12 " becomes "abc12".
    projectId = projectId.trim().toLowerCase();

    getProject(projectId);
  }

  private void loadSelectedProject() {
    final ProjectSelectionPresenter presenter = this;

    // Also runs after a sub-account is chosen, once setSubAccountId has updated the session.
    addDisposable(
        projectRepository
            .fetchProjects(metadataRepository.getSelectedProjectId(), userSession.getSyncToken())
            .b(schedulers.io())
            .a(schedulers.mainThread())
            .a(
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

    c_2 request = projectRepository.getProject(projectId);
    io.reactivex.o ioScheduler = schedulers.io();
    // A null scheduler fails right here with "scheduler is null".
    io.reactivex.d.b.b.a(ioScheduler, "scheduler is null");
    c_2 subscribed = io.reactivex.g.a_2.a(new f(request, ioScheduler));
    io.reactivex.o mainScheduler = schedulers.mainThread();
    io.reactivex.d.b.b.a(mainScheduler, "scheduler is null");
    c_2 observed = io.reactivex.g.a_2.a(new io.reactivex.d.e.a.e(subscribed, mainScheduler));

    // Draft projects are reported as closed and never opened.
    io.reactivex.c.e onSuccess = (io.reactivex.c.e<Project>) project -> {
      if (project.isDraft()) {
        presenter.getView().showProjectClosedError();
      } else {
        presenter.getView().openProject(project);
      }
    };
    io.reactivex.c.e onError = (io.reactivex.c.e<Throwable>) error -> handleError(error);
    // Completing without a project means the ID matched nothing, so it is shown as invalid.
    io.reactivex.c.a_2 onComplete = () -> presenter.getView().showInvalidProjectIdError();
    // All three callbacks are checked for null before subscribing.
    io.reactivex.d.b.b.a(onSuccess, "onSuccess is null");
    io.reactivex.d.b.b.a(onError, "onError is null");
    io.reactivex.d.b.b.a(onComplete, "onComplete is null");

    io.reactivex.d.e.a.b observer = new io.reactivex.d.e.a.b<>(onSuccess, onError, onComplete);
    observed.a(observer);
    // Tracked with the other subscriptions, so clearDisposables covers it too.
    addDisposable((io.reactivex.b.b) observer);
  }

  /**
   * Clears both loading indicators before reporting the error.
   */
  private void handleError(Throwable error) {
    getView().showLoading(false);
    getView().setLoadingVisible(false);

    getView().onError(error);
  }

  /**
   * Whether a project ID is configured decides between open-project and user-project listing.
   */
  private boolean hasSelectedProject() {
    return metadataRepository.getSelectedProjectId() != null;
  }

  /**
   * The sub-account is stored before the loads, so they run against the updated session.
   */
  @Override public final void onSubAccountSelected(String subAccountId) {
    userSession.setSubAccountId(subAccountId);
    loadProjects();
    loadSelectedProject();
  }
}
