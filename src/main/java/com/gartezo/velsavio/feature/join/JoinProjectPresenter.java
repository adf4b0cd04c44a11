package com.gartezo.velsavio.feature.join;

import io.reactivex.functions.Consumer;
import io.reactivex.h_2;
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

/**
 * Loads a project, then either enters it directly or asks for the terms. Once the terms are
 * accepted, it joins the project.
 */
public final class JoinProjectPresenter extends LoginPresenter<JoinProjectContract.View2> implements JoinProjectContract.Presenter {

    private final ProjectRepository projectRepository;
    /**
     * Package-visible because IntroScreenConsumer reads it.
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
        // Fails at once when there is no user id, before anything is subscribed.
        CaptureUtils.requireNonNullWithMessage(userSession2.getUserId(), "userId cannot be null");
        // Once the user has synced, details come from getProjectDetails; before that, only
        // getLocalProject is used.
        final h_2<ProjectDetailsResult> projectDetails = projectRepository.observeSyncStatus()
                .c(hasUserSynced -> {
                    if (hasUserSynced) {
                        userSession2.getUserId();
                        return projectRepository.getProjectDetails(projectId);
                    }
                    return projectRepository.getLocalProject(projectId);
                });

        addDisposable(projectDetails
                .b(reporter.ioScheduler())
                .a(reporter.mainScheduler())
                .a(projectDetailsResult -> {
                    getView().showLoading(false);
                    final ProjectDetails details = projectDetailsResult.details;
                    // A result without details counts as a load failure; its error is not
                    // inspected here.
                    if (details == null) {
                        getView().showLoadProjectError();
                    } else {
                        // Projects the user already belongs to are entered directly, others need the terms accepted first
                        addDisposable(userSession2
                                .streamProjectMap()
                                .b(reporter.ioScheduler())
                                .a(reporter.mainScheduler())
                                .a(s -> {
                                    if (s.containsKey(details.getId())) {
                                        // For a project already in the user's map, its id becomes
                                        // the access token and no sync is marked pending. The
                                        // terms are skipped.
                                        userSession2.setAccessToken(details.getId());
                                        userSession2.setSyncPending(false);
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

        // Reads only the local copy, so the project must already be stored. A missing copy goes to
        // handleError with the result's error.
        addDisposable(projectRepository.getLocalProject(projectId)
                .b(reporter.ioScheduler())
                .a(reporter.mainScheduler())
                .a(projectDetailsResult -> {
                    if (projectDetailsResult.details != null) {
                        final ProjectDetails projectDetails = projectDetailsResult.details;
                        presenter.getView().showLoading(true);
                        CaptureUtils.requireNonNullWithMessage(presenter.userSession2.getUserId(), "userId cannot be null");
                        addDisposable(presenter.projectRepository.fetchUserProject(projectDetails.getId(), presenter.userSession2.getUserId(), presenter.userSession2.getEmail())
                                .a((Consumer<UserProject>) userProject1 -> {
                                    presenter.userSession2.setAccessToken(projectDetails.getId());
                                    presenter.projectRepository.saveUserProject(presenter.userSession2.getUserId(), userProject1);
                                })
                                .b(reporter.ioScheduler())
                                .a(reporter.mainScheduler())
                                .a(new IntroScreenConsumer(presenter, projectDetails), presenter::handleError));
                    } else {
                        handleError(projectDetailsResult.error);
                    }
                }, presenter::handleError));
    }

    /**
     * Every failure hides the loader. Unauthorized API errors re-authenticate with the error
     * message, data errors show the load error, and anything else goes to the view.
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
