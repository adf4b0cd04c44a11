package io.velsavio.capture.sdk.repository;

import io.reactivex.c_2;
import io.reactivex.functions.Consumer;
import io.reactivex.h_2;
import io.reactivex.p;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.result.ProjectsResult;
import io.velsavio.capture.sdk.result.UserProjectsResult;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

/**
 * Network reads go through static VelsavioApiClient methods, not the client given to the
 * constructor; data kept for offline use is written to localSource inside each chain.
 */
public final class ProjectRepositoryImpl extends ApiBaseInteractor implements ProjectRepository {
    final LocalDataStore localSource;

    public ProjectRepositoryImpl(VelsavioApiClient client, LocalDataStore source) {
        super(client);
        this.localSource = CaptureUtils.requireNonNull(source);
    }

    @Override
    public final h_2<ProjectsResult> listProjects() {
        return this.localSource.getProjects().e(ProjectListMapper.instance()).f(ProjectErrorMapper.instance());
    }

    /**
     * The fetched list is handed to localSource.saveProjects and wrapped by
     * ProjectListResultMapper; a Throwable becomes a ProjectsResult carrying it through
     * ListErrorMapper.
     */
    @Override
    public final p<ProjectsResult> fetchProjects(String userId, String token) {
        return VelsavioApiClient.getProjects(userId, token).a((Consumer<List<Project>>) this.localSource::saveProjects).b(ProjectListResultMapper.instance()).c(ListErrorMapper.instance());
    }

    @Override
    public final c_2<Project> getProject(String projectId) {
        return this.localSource.getProject(projectId);
    }

    /**
     * A new ProjectDetailsSaver is built per call so the saved shot list is filed under this
     * projectId.
     */
    @Override
    public final h_2<ProjectDetailsResult> getProjectDetails(String projectId) {
        return VelsavioApiClient.getProjectDetailsRx2(projectId).c(new ProjectDetailsSaver(this, projectId)).f(ErrorProjectMapper.instance());
    }

    @Override
    public final h_2<ProjectDetailsResult> getCachedProject(String projectId) {
        return this.localSource.getProjectDetails(projectId).c(ProjectDetailsWrapper.instance()).f(ErrorDetailsWrapper.instance());
    }

    @Override
    public final h_2<ProjectDetailsResult> getLocalProject(String projectId) {
        return this.localSource.observeProjectDetails(projectId).b(ProjectDetailsMapper.instance()).v_().f(ProjectDetailsErrorMapper.instance());
    }

    @Override
    public final h_2<ShotListState> getLocalShotList(String projectId) {
        return this.localSource.getShotList(projectId).c(ShotListResultMapper.instance()).f(EmptyShotListMapper.instance());
    }

    /**
     * userId is passed to ShotListCounter as its shotListId. Each item goes through
     * ShotListCounter, which inserts a local record and sets the item's counter from it.
     */
    @Override
    public final h_2<ShotListState> syncShotList(List<ShotListItem> items, String projectId, String userId) {
        return h_2.b(items).d(ListIdentityMapper.instance()).c(new ShotListCounter(this, projectId, userId)).d().v_().c(ShotListCompleteMapper.instance()).f(EmptyShotListCompleteMapper.instance());
    }

    /**
     * Only the network result is returned; nothing is saved here, saveUserProject does that
     * separately.
     */
    @Override
    public final p<UserProject> fetchUserProject(String userId, String projectId, String token) {
        return VelsavioApiClient.registerUserForProject(userId, projectId, token);
    }

    /**
     * The map is stored under userId by ProjectUserSaver and wrapped by UserProjectMapper.
     */
    @Override
    public final p<UserProjectsResult> fetchShotList(String userId, String token) {
        return VelsavioApiClient.getUserProjectsFromSession2(token).a(new ProjectUserSaver(this, userId)).b(UserProjectMapper.instance()).c(UserErrorMapper.instance());
    }

    @Override
    public final h_2<UserProjectsResult> getLocalShotListDetails(String projectId) {
        return this.localSource.getUserProjects(projectId).e(ProjectMapMapper.instance()).f(ProjectThrowableMapper.instance());
    }

    @Override
    public final h_2<List<String>> listProjectIds() {
        return this.localSource.getProjectIds();
    }

    @Override
    public final void saveUserProject(String authenticationToken, UserProject userProject) {
        this.localSource.saveUserProject(authenticationToken, userProject);
    }
}
