/*
 * Drives the join screen in two steps. loadProject resolves a project's details, from the server
 * when online or from local storage when offline, then either enters a project the user already
 * belongs to or asks the view for the terms dialog. joinProject, called after the terms are
 * accepted, reads the stored details, fetches and saves the user's membership, and hands off to
 * IntroScreenConsumer to finish navigation. Every subscription runs on the io scheduler, reports
 * back on the main scheduler and is registered through addDisposable, and failures go to
 * handleError.
 */
package com.gartezo.velsavio.feature.join;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.feature.login.LoginPresenter;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;

public final class JoinProjectPresenter extends LoginPresenter<JoinProjectContract.View2> implements JoinProjectContract.Presenter {

    private final ProjectRepository projectRepository;
    /**
     * Kept package-visible and separate from the superclass copy so that IntroScreenConsumer can
     * write the startup flag.
     */
    final UserSessionStore userSession2;

    public JoinProjectPresenter(final JoinProjectContract.View2 view, final AuthService authService, final UserSessionStore userSession, final ProjectRepository projectRepository) {
        super(view, authService, userSession);
        this.userSession2 = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        this.projectRepository = CaptureUtils.requireNonNullWithMessage(projectRepository, "projectRepository cannot be null");
    }

    @Override
    public void loadProject(final String projectId) {
        getView().showLoading(true);
        JoinProjectPresenter presenter = this;
        // Checks that a user id exists before any repository call is made.
        CaptureUtils.requireNonNullWithMessage(userSession2.getUserId(), "userId cannot be null");
        // While online, details come from getProjectDetails; offline, only getLocalProject is
        // used.
        final Observable<ProjectDetailsResult> projectDetails = projectRepository.observeConnected()
                .flatMap(hasUserSynced -> {
                    if (hasUserSynced) {
                        userSession2.getUserId();
                        return projectRepository.getProjectDetails(projectId);
                    }
                    return projectRepository.getLocalProject(projectId);
                });

        addDisposable(projectDetails
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(projectDetailsResult -> {
                    getView().showLoading(false);
                    final ProjectDetails details = projectDetailsResult.details;
                    // A result without details means the lookup failed. Unlike in joinProject, the
                    // result's error field is not inspected here.
                    if (details == null) {
                        getView().showLoadProjectError();
                    } else {
                        // Projects the user already belongs to are entered directly, others need the terms accepted first
                        addDisposable(userSession2
                                .streamProjectMap()
                                .subscribeOn(reporter.ioScheduler())
                                .observeOn(reporter.mainScheduler())
                                .subscribe(s -> {
                                    // The project map is keyed by project id. A hit sets the
                                    // session's current project and clears the startup flag, so no
                                    // intro screen is shown for a project the user already belongs
                                    // to.
                                    if (s.containsKey(details.getId())) {
                                        userSession2.setProjectId(details.getId());
                                        userSession2.setShowProjectStartupFlag(false);
                                        getView().navigateToMain();
                                    } else {
                                        getView().showTermsDialog(details);
                                    }
                                }, presenter::handleError));
                    }
                }, presenter::handleError));
    }

    @Override
    public void joinProject(final String projectId) {
        getView().showLoading(true);
        JoinProjectPresenter presenter = this;

        // Reads only the local copy of the project. When that copy has no details, the result's
        // error goes to handleError.
        addDisposable(projectRepository.getLocalProject(projectId)
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(projectDetailsResult -> {
                    if (projectDetailsResult.details != null) {
                        final ProjectDetails projectDetails = projectDetailsResult.details;
                        presenter.getView().showLoading(true);
                        CaptureUtils.requireNonNullWithMessage(presenter.userSession2.getUserId(), "userId cannot be null");
                        // The membership fetch completes in doOnSuccess, which sets the current
                        // project and saves the user project. Because subscribeOn comes after it,
                        // doOnSuccess still runs on the io scheduler, before IntroScreenConsumer
                        // runs on the main scheduler.
                        addDisposable(presenter.projectRepository.fetchUserProject(projectDetails.getId(), presenter.userSession2.getUserId(), presenter.userSession2.getEmail())
                                .doOnSuccess((Consumer<UserProject>) userProject1 -> {
                                    presenter.userSession2.setProjectId(projectDetails.getId());
                                    presenter.projectRepository.saveUserProject(presenter.userSession2.getUserId(), userProject1);
                                })
                                .subscribeOn(reporter.ioScheduler())
                                .observeOn(reporter.mainScheduler())
                                .subscribe(new IntroScreenConsumer(presenter, projectDetails), presenter::handleError));
                    } else {
                        handleError(projectDetailsResult.error);
                    }
                }, presenter::handleError));
    }

    /**
     * Routes failures by type. An unauthorized API error asks the view to re-authenticate with the
     * error's message, a local data error shows the load-project error, and anything else goes to
     * the generic onError. The loading indicator is always hidden first.
     */
    private void handleError(final Throwable throwable) {
        getView().showLoading(false);
        if (throwable instanceof ApiClientException && ((ApiClientException) throwable).unauthorized) {
            getView().authenticateWithToken(((ApiClientException) throwable).message);
        } else if (throwable instanceof VelsavioDataException) {
            getView().showLoadProjectError();
        } else {
            getView().onError(throwable);
        }
    }
}
