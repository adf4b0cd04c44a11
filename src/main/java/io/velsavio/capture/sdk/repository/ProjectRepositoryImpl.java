/*
 * Serves project, shot-list and user-project data by combining static API calls with a local
 * store, turning each outcome into a result object. Fetch methods call the API and write the data
 * into localSource before emitting; local methods only read localSource. Every other chain ends in
 * onErrorReturn with a singleton mapper, so failures reach subscribers as a value carrying or
 * replacing the throwable rather than as an error signal. getProject, listProjectIds,
 * fetchUserProject and saveUserProject pass straight through with no error mapping.
 */
package io.velsavio.capture.sdk.repository;

import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.Single;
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
    /**
     * Package-private so ProjectDetailsSaver, ProjectUserSaver and ShotListCounter can write
     * through their repository reference inside the chains.
     */
    final LocalDataStore localSource;

    public ProjectRepositoryImpl(VelsavioApiClient client, LocalDataStore source) {
        super(client);
        this.localSource = CaptureUtils.requireNonNull(source);
    }

    @Override
    public final Observable<ProjectsResult> listProjects() {
        return this.localSource.getProjects().map(ProjectListMapper.instance()).onErrorReturn(ProjectErrorMapper.instance());
    }

    @Override
    public final Single<ProjectsResult> fetchProjects(String userId, String token) {
        // saveProjects runs in doOnSuccess before the map, so the list is stored before a result
        // is emitted; if saving throws, the Single still succeeds, with an error ProjectsResult.
        return VelsavioApiClient.getProjects(userId, token).doOnSuccess((Consumer<List<Project>>) this.localSource::saveProjects).map(ProjectListResultMapper.instance()).onErrorReturn(ListErrorMapper.instance());
    }

    @Override
    public final Maybe<Project> getProject(String projectId) {
        return this.localSource.getProject(projectId);
    }

    @Override
    public final Observable<ProjectDetailsResult> getProjectDetails(String projectId) {
        // A new saver per call captures projectId; details and shot list are stored before the
        // success result is emitted.
        return VelsavioApiClient.getProjectDetailsRx(projectId).flatMap(new ProjectDetailsSaver(this, projectId)).onErrorReturn(ErrorProjectMapper.instance());
    }

    @Override
    public final Observable<ProjectDetailsResult> getCachedProject(String projectId) {
        return this.localSource.getProjectDetails(projectId).flatMap(ProjectDetailsWrapper.instance()).onErrorReturn(ErrorDetailsWrapper.instance());
    }

    @Override
    public final Observable<ProjectDetailsResult> getLocalProject(String projectId) {
        // The map runs before toObservable and onErrorReturn after it, so the fallback result
        // arrives as an ordinary Observable item.
        return this.localSource.observeProjectDetails(projectId).map(ProjectDetailsMapper.instance()).toObservable().onErrorReturn(ProjectDetailsErrorMapper.instance());
    }

    @Override
    public final Observable<ShotListState> getLocalShotList(String projectId) {
        return this.localSource.getShotList(projectId).flatMap(ShotListResultMapper.instance()).onErrorReturn(EmptyShotListMapper.instance());
    }

    @Override
    public final Observable<ShotListState> syncShotList(List<ShotListItem> items, String projectId, String userId) {
        // Each item goes to ShotListCounter with userId in its shotListId slot; since every inner
        // Observable is synchronous, items keep input order. toList gathers them, so an empty
        // input still yields a state with an empty list, while any failure yields the null-list
        // state.
        return Observable.just(items).flatMapIterable(ListIdentityMapper.instance()).flatMap(new ShotListCounter(this, projectId, userId)).toList().toObservable().flatMap(ShotListCompleteMapper.instance()).onErrorReturn(EmptyShotListCompleteMapper.instance());
    }

    @Override
    public final Single<UserProject> fetchUserProject(String userId, String projectId, String token) {
        return VelsavioApiClient.registerUserForProject(userId, projectId, token);
    }

    @Override
    public final Single<UserProjectsResult> fetchShotList(String userId, String token) {
        // userId is handed to ProjectUserSaver, which passes it as the first argument of
        // saveUserProjects before the map is turned into a result.
        return VelsavioApiClient.getUserProjectsFromSession(token).doOnSuccess(new ProjectUserSaver(this, userId)).map(UserProjectMapper.instance()).onErrorReturn(UserErrorMapper.instance());
    }

    @Override
    public final Observable<UserProjectsResult> getLocalShotListDetails(String projectId) {
        return this.localSource.getUserProjects(projectId).map(ProjectMapMapper.instance()).onErrorReturn(ProjectThrowableMapper.instance());
    }

    @Override
    public final Observable<List<String>> listProjectIds() {
        return this.localSource.getProjectIds();
    }

    @Override
    public final void saveUserProject(String authenticationToken, UserProject userProject) {
        this.localSource.saveUserProject(authenticationToken, userProject);
    }
}
