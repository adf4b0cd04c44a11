package io.velsavio.capture.sdk.repository;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.ConnectivityProvider;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.result.ProjectDetailsResult;
import io.velsavio.capture.sdk.result.ProjectsResult;
import io.velsavio.capture.sdk.result.UserProjectsResult;
import io.velsavio.capture.sdk.feature.shotlist.state.ShotListState;

import java.util.List;

/**
 * Implementations mix network and local access; in ProjectRepositoryImpl the fetch methods call
 * VelsavioApiClient, and the local and cached ones read LocalDataStore.
 */
public interface ProjectRepository extends ConnectivityProvider {
    Single<ProjectsResult> fetchProjects(String userId, String token);

    Observable<ProjectsResult> listProjects();

    Single<UserProjectsResult> fetchShotList(String projectId, String token);

    Observable<UserProjectsResult> getLocalShotListDetails(String projectId);

    Observable<ProjectDetailsResult> getLocalProject(String projectId);

    Single<UserProject> fetchUserProject(String userId, String projectId, String token);

    /**
     * Writes only to the local store; the token is passed along with the project.
     */
    void saveUserProject(String authenticationToken, UserProject userProject);

    Maybe<Project> getProject(String projectId);

    Observable<ProjectDetailsResult> getProjectDetails(String projectId);

    Observable<ProjectDetailsResult> getCachedProject(String projectId);

    Observable<List<String>> listProjectIds();

    /**
     * Reads the shot list stored locally for the project and emits it.
     * If reading fails, an empty state is emitted instead.
     */
    Observable<ShotListState> getLocalShotList(String id);

    /**
     * The implementation inserts one local record per item and writes the returned id into that
     * item, so the items passed in are changed.
     */
    Observable<ShotListState> syncShotList(List<ShotListItem> items, String projectId, String userId);
}
