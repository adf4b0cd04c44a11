package com.gartezo.velsavio.feature.main;

import android.view.View;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.project.RecentProject;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.login.LoginPresenter;
import io.velsavio.capture.sdk.messaging.MessageRepository;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.repository.ProjectRepository;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.result.UserProjectsResult;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;

import java.util.List;

/**
 * Drives the main screen: loads the current project and the user's projects, routes the drawer
 * and capture clicks, and decides when the project intro, the mobile-data prompt and the sign-up
 * prompt show. The metadata repository is taken for the factory's sake; this screen reads none of
 * it.
 */
public class MainPresenter extends LoginPresenter<MainContract.View2> implements MainContract.Presenter {

    private static final String TAG = MainPresenter.class.getSimpleName();
    private final ProjectRepository projectRepository;
    private final MessageRepository messageRepository;
    private final Preferences preferences;
    private ProjectDetails projectDetails;

    public MainPresenter(MainContract.View2 view, AuthService authService, UserSessionStore userSession,
                         ProjectRepository projectRepository, MetadataRepository metadataRepository,
                         MessageRepository messageRepository, Preferences preferences) {
        super(view, authService, userSession);
        this.projectRepository = CaptureUtils.requireNonNullWithMessage(projectRepository, "projectRepository cannot be null");
        this.messageRepository = CaptureUtils.requireNonNullWithMessage(messageRepository, "messageRepository cannot be null");
        this.preferences = CaptureUtils.requireNonNullWithMessage(preferences, "preferences cannot be null");
    }

    /**
     * Runs on every resume: the capture button is back after the camera, the drawer items are
     * listened to again, and the prompts follow the account.
     */
    @Override
    public void subscribe() {
        super.subscribe();
        getView().showCaptureButton(true);
        getView().showSignupPrompt(authenticationRepository.isAnonymousAccount());
        // The mobile-data question is asked once per user; the camera's prompt shares the answer.
        getView().showInterstitial(preferences.isChangedFrom(userSession.getUserId()));
        addDisposable(getView().captureClicks().subscribe(click -> onCaptureClicked()));
        addDisposable(getView().supportClicks().subscribe(new ActivityEventConsumer(this)));
        addDisposable(getView().allProjectsClicks().subscribe(click -> {
            getView().closeDrawer();
            getView().showAllProjects();
        }));
        addDisposable(getView().settingsClicks().subscribe(click -> {
            getView().closeDrawer();
            getView().showSettings();
        }));
        addDisposable(getView().joinProjectClicks().subscribe(click -> {
            getView().closeDrawer();
            getView().showJoinProject();
        }));
        addDisposable(getView().introProjectClicks().subscribe(click -> {
            getView().closeDrawer();
            getView().showProjectIntro();
        }));
    }

    @Override
    public void onViewReady() {
        refresh();
    }

    /**
     * Without a current project the user is sent to join one. Otherwise the project is loaded
     * from the server when online and from the local copy when not, and the drawer's projects are
     * loaded with the user's session.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void refresh() {
        final String projectId = getProjectId();
        if (projectId == null) {
            getView().showJoinProject();
            getView().finishView();
            return;
        }
        getView().showLoading();
        addDisposable(messageRepository.observeConnectivity()
                .flatMap(online -> online ? projectRepository.getProjectDetails(projectId)
                        : projectRepository.getLocalProject(projectId))
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(this::showProject, this::handleError));
        // The user's projects come from the session; the ids of the stored projects pick which of
        // them the drawer lists.
        final BiFunction<UserProjectsResult, List<String>, Pair<UserProjectsResult, List<String>>> pairFunction =
                PairFunction.getInstance();
        addDisposable(Single.zip(projectRepository.fetchShotList(userSession.getUserId(), userSession.getEmail()),
                projectRepository.listProjectIds().firstOrError(), pairFunction)
                .subscribeOn(reporter.ioScheduler())
                .observeOn(reporter.mainScheduler())
                .subscribe(pair -> {
                    if (pair.first.userProjects == null) {
                        logger.errorWithCause(TAG, ".refresh() - the user's projects could not be loaded", pair.first.error);
                    } else {
                        getView().showProjects(pair.first.userProjects, pair.second);
                    }
                }, this::handleError));
    }

    /**
     * A pending sync (set when a project with an intro was joined) opens the intro by itself.
     */
    private void showProject(ProjectDetailsResult result) {
        getView().hideLoading();
        if (result.details == null) {
            handleError(result.error);
            return;
        }
        projectDetails = result.details;
        getView().showProjectDetails(projectDetails);
        getView().showFooter(true);
        if (userSession.isShowProjectStartup()) {
            getView().showProjectIntro();
        }
    }

    /**
     * An expired session signs the user in again; anything else goes to the view.
     */
    private void handleError(Throwable throwable) {
        getView().hideLoading();
        if (throwable instanceof ApiClientException && ((ApiClientException) throwable).unauthorized) {
            getView().refreshWithAuthToken(((ApiClientException) throwable).message);
        } else {
            getView().onError(throwable);
        }
    }

    /**
     * The support mail carries the user's id, so support can find the account.
     */
    void contactSupport() {
        getView().closeDrawer();
        getView().openWithAuthToken(userSession.getUserId());
    }

    @Override
    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    @Override
    public String getProjectId() {
        return userSession.getProjectId();
    }

    /**
     * The centre of the capture button, relative to the root view the reveal covers.
     */
    @Override
    public int[] getRevealPosition(View rootView) {
        final View button = rootView.findViewById(R.id.button_capture_action);
        final int[] rootLocation = new int[2];
        final int[] position = new int[2];
        rootView.getLocationInWindow(rootLocation);
        button.getLocationInWindow(position);
        position[0] += button.getWidth() / 2 - rootLocation[0];
        position[1] += button.getHeight() / 2 - rootLocation[1];
        return position;
    }

    @Override
    public void onUploadRecordSelected(UploadRecord uploadRecord) {
        getView().showUploadRecord(uploadRecord);
    }

    @Override
    public void openRecentProject(RecentProject recentProject) {
        selectProject(recentProject.projectId);
    }

    @Override
    public void onFeedItemSelected(VelsavioFeedItem feedItem) {
        getView().showFeedItem(feedItem);
    }

    /**
     * Makes the project current and reopens the screen for it; the current project only closes
     * the drawer.
     */
    @Override
    public void selectProject(String projectId) {
        getView().closeDrawer();
        if (projectId != null && !projectId.equals(getProjectId())) {
            userSession.setProjectId(projectId);
            getView().openProject(projectId);
        }
    }

    /**
     * The capture button gives way to the reveal that opens the camera.
     */
    @Override
    public void onCaptureClicked() {
        Analytics.getInstance().trackQuickShoot();
        getView().showCaptureButton(false);
    }
}
